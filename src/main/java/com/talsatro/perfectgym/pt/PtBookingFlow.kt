package com.talsatro.perfectgym.pt

import com.talsatro.perfectgym.appresult.FetchDataResult
import com.talsatro.perfectgym.data.BookedPersonalTraining
import com.talsatro.perfectgym.data.PersonalTrainingSlot

interface PtBookingFlow {

    sealed class Event {
        data class Start(val slot: PersonalTrainingSlot) : Event()
        /**
         * False declines the pending booking; true goes ahead with it.
         */
        data class UserConfirmation(val confirm: Boolean) : Event()
    }

    /**
     * Flow states, starting from Idle before any Start event.
     */
    sealed class State {
        object Idle : State()
        object InProgress : State()
        data class Confirmation(val slot: PersonalTrainingSlot) : State()
        /**
         * Holds the booking outcome; booking is null when no booked training came back.
         */
        data class Summary(
                val result: FetchDataResult<Long>,
                val training: PersonalTrainingSlot,
                val booking: BookedPersonalTraining?,
                val sessionsLeft: Int
        ) : State()
    }
}
