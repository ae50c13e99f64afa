package com.talsatro.perfectgym.pt

import com.talsatro.perfectgym.appresult.FetchDataResult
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
    }
}
