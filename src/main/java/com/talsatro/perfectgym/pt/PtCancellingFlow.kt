package com.talsatro.perfectgym.pt

import com.talsatro.perfectgym.Module
import com.talsatro.perfectgym.appresult.FetchDataResult
import com.talsatro.perfectgym.classes.Classes
import com.talsatro.perfectgym.data.BookedPersonalTraining

interface PtCancellingFlow {
    sealed class State {
        object Idle : State()
        object InProgress : State()
        /**
         * Holds the booking whose cancellation awaits the user's answer.
         */
        data class Confirmation(val bookedPt: BookedPersonalTraining) : State()
        /**
         * Carries the fetch outcome together with the booking it concerns.
         */
        data class Summary(
            val result: FetchDataResult<Long>,
            val booking: BookedPersonalTraining
        ) : State()
    }

    sealed class Event {
        /**
         * Begins cancelling the booking with this id.
         */
        data class Start(val bookingId: Long) : Event()
        data class UserConfirmation(val confirm: Boolean) : Event()
        /**
         * Begins cancelling the booking with this id from another module's screen, like Start.
         */
        data class Init(val bookingId: Long, val module: Module) : Event()
        /**
         * The classes screen's dialog answer; the flow handles the event it wraps.
         */
        data class Dialog(val dialogEvent: Classes.Event.PtCancelling) : Event()
    }
}
