/*
 * Declares the contract of the no-password screen: the model sends State to the view, and the view
 * sends back Events such as registration data, back or a Facebook token request.
 */
package com.talsatro.perfectgym.login.noPassword

interface NoPassword {

    data class State(
            val isInProgress: Boolean = false,
            val email: String = "",
            val passwordError: String? = null,
            val subtitle: String? = null
    )

    sealed class Event {
        data class Register(val firstName: String, val lastName: String, val password: String) : Event()
        object Back : Event()
        object RequestFacebookToken : Event()
    }
}
