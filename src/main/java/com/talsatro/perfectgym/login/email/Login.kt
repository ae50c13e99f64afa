/*
 * Holds the state shown by the email login screen and the events it can send; State's defaults
 * describe an idle screen with no error or popup.
 */
package com.talsatro.perfectgym.login.email

interface Login {

    data class State(
        val isInProgress: Boolean = false,
        val errorText: String? = null,
        val showOnlineJoinPopup: Boolean = false,
        val url: String = "",
        val email: String = ""
    )

    sealed class Event {
        data class EmailProvided(val email: String) : Event()
        data class ChooseJoinOnline(val url: String) : Event()
        object RequestFacebookToken : Event()
        object RequestOnLineJoin : Event()
    }
}
