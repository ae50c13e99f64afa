/*
 * Declares the contract between the booked-trainings screen and its model: the Event types going
 * in and the State coming out.
 */
package com.talsatro.perfectgym.pt.booked

import com.talsatro.perfectgym.data.BookedPersonalTraining
import com.talsatro.perfectgym.pt.PtCancellingFlow

import org.threeten.bp.LocalDate

interface BookedPersonalTrainings {
    sealed class Event {
        object Refresh : Event()
        object BookNext : Event()
        /**
         * Nests cancelling-flow events inside this screen's one event type.
         */
        data class Cancelling(val event: PtCancellingFlow.Event) : Event()
    }

    data class State(val bookedTrainings: List<BookedPersonalTraining>,
                     val today: LocalDate,
                     val cancellingFlowState: PtCancellingFlow.State = PtCancellingFlow.State.Idle,
                     val isBusy: Boolean)
}
