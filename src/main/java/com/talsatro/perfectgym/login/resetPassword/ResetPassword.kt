/*
 * Holds the reset-password screen's state, which starts with an empty email and no error, and its
 * one event.
 */
package com.talsatro.perfectgym.login.resetPassword

interface ResetPassword {

    data class State(
        val isInProgress: Boolean = false,
        val email: String = "",
        val errorText: String? = null
    )

    sealed class Event {
        data class EmailProvided(val email: String) : Event()
    }
}
