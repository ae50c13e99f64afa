/*
 * An app command that carries plain text to be shared.
 */
package com.talsatro.perfectgym.data

data class Share(val text: String) : AppCommand()
