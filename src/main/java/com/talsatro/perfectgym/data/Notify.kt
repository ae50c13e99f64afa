/*
 * An AppCommand with a message and an optional throwable, which defaults to null.
 */
package com.talsatro.perfectgym.data

data class Notify(val message: String, val throwable: Throwable? = null) : AppCommand()
