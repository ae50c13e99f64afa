/*
 * Declares the welcome screen's contract: a mutable State that the screen renders and the Events
 * it emits when buttons are clicked.
 */
package com.talsatro.perfectgym.welcome

interface Welcome {
    data class State(
        var url: String? = null,
        var isOnlineJoinLoading: Boolean = true,
        var fadeOutSpinner: Boolean = false,
        var fadeInRegisterButton: Boolean = false
    )

    sealed class Event {
        data class JoinOnline(val url: String) : Event()
        object ChooseLogin : Event()
    }
}
