/*
 * Carries an optional token string, which may be null, as an AppCommand value.
 */
package com.talsatro.perfectgym.data

data class SaveToken(val token: String?) : AppCommand()
