/*
 * Declares the reset-password-success screen's contract: one busy flag to render and three user
 * events.
 */
package com.talsatro.perfectgym.login.resetPasswordSuccess

interface ResetPasswordSuccess {

    data class State(
        val isInProgress: Boolean = false
    )

    sealed class Event {
        object ResendMagicLink : Event()
        object OpenEmailClient : Event()
        object BackButtonClick : Event()
    }
}
