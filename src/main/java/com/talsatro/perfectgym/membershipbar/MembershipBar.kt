/*
 * Names the membership bar's states and its one event as singleton objects, so callers match them
 * with when.
 */
package com.talsatro.perfectgym.membershipbar

interface MembershipBar {

    /**
     * Which prompt the bar shows, if any.
     */
    sealed class State {
        object MembershipNotSelected : State()
        object EmailNotConfirmed : State()
        object Hidden : State()
    }

    sealed class Event {
        object ButtonClick : Event()
    }
}
