/*
 * Declares the confirm-email contract: a state with an in-progress flag and the provided email,
 * plus the screen's user actions.
 */
package com.talsatro.perfectgym.membership.find.confirm

interface FindMembershipConfirmEmail {
    data class State(val isInProgress: Boolean, val providedEmail: String)

    sealed class Event {
        object Skip : Event()
        object OpenEmailApp : Event()
        object ResendActivationLink : Event()
        object Refresh : Event()
        object Continue : Event()
    }
}
