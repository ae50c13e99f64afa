/*
 * Defines what the password screen draws and the actions it emits; of the events, only
 * PasswordProvided carries data, the typed password.
 */
package com.talsatro.perfectgym.login.password

interface Password {
    data class State(
        val isInProgress: Boolean = false,
        val email: String = "",
        val password: String = "",
        val passwordError: String? = null
    )

    sealed class Event {
        object Back : Event()
        object PasswordForgotten : Event()
        object RequestFacebookToken : Event()
        data class PasswordProvided(
            val password: String
        ) : Event()
    }
}
