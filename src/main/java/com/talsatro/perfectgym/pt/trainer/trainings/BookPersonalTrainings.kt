/*
 * Declares the trainer trainings screen's contract. State carries the slots shown and one nullable
 * state per dialog. Event carries slot clicks, wrapped events of the nested booking and cancelling
 * flows, and the dialogs' buttons. OverlappingInfo pairs a clicked slot with whatever booked
 * personal training or class it overlaps, and ClassesOverlappingData holds the two names the
 * class-overlap dialog shows.
 */
package com.talsatro.perfectgym.pt.trainer.trainings

import com.talsatro.perfectgym.classes.booking.ClassesBookingFlow
import com.talsatro.perfectgym.data.BookedPersonalTraining
import com.talsatro.perfectgym.data.FullClassesDetails
import com.talsatro.perfectgym.data.PersonalTrainingSlot
import com.talsatro.perfectgym.pt.PtBookingFlow
import com.talsatro.perfectgym.pt.PtCancellingFlow
import com.talsatro.perfectgym.views.dialog.pt.PtOverlappingBox
import org.threeten.bp.LocalDateTime

interface BookPersonalTrainings {

    /**
     * The free slots of the day shown and the state of every dialog of the screen. The model passes
     * the overlapping-training box also as bookingFlowState and the cancelling flow also as
     * cancellingFlowState.
     */
    data class State(
        val dateTime: LocalDateTime? = null,
        val trainings: List<PersonalTrainingSlot> = emptyList(),
        val classesCancellingState: ClassesBookingFlow.State? = null,
        val classesOverlappingState: ClassesOverlappingData? = null,
        val ptBookingFlowState: PtBookingFlow.State? = null,
        val ptCancellingFlowState: PtCancellingFlow.State? = null,
        val ptOverlappingState: PtOverlappingBox.State? = null,
        val isBusy: Boolean = false,
        val bookingFlowState: PtOverlappingBox.State? = null,
        val cancellingFlowState: PtCancellingFlow.State? = null
    )

    sealed class Event {
        object Refresh : Event()
        data class SlotClicked(val personalTrainingSlot: PersonalTrainingSlot) : Event()
        /**
         * The three nested flows report through these wrappers, so a single Event stream also
         * carries their events.
         */
        data class PtBookingFlowEvent(val event: PtBookingFlow.Event) : Event()
        data class PtCancellingFlowEvent(val event: PtCancellingFlow.Event) : Event()
        data class ClassesBookingFlowEvent(val event: ClassesBookingFlow.Event) : Event()
        object CancelPt : Event()
        object CancelClasses : Event()
        /**
         * These close the dialogs for a slot that overlaps a booked training or a booked class.
         */
        object DismissOverlappingPtDialog : Event()
        object DismissOverlappingClassesDialog : Event()
        /**
         * Paired with DismissBuySessionDialog, which closes the buy-session dialog instead.
         */
        object BuySession : Event()
        object DismissBuySessionDialog : Event()
    }
}

/**
 * A clicked slot with the booked training and the booked class it overlaps, if any.
 */
data class OverlappingInfo(
    val slot: PersonalTrainingSlot,
    val overlappingPt: BookedPersonalTraining?,
    val overlappingClass: FullClassesDetails?
)

/**
 * What the overlapping-class dialog names: the user and the class already booked.
 */
data class ClassesOverlappingData(val userName: String, val trainingName: String)
