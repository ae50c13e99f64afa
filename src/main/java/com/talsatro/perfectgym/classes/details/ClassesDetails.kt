/*
 * Holds the data the class-details screen renders and the events it sends back. Every State field
 * has a default. The two nested flow states start as Idle. ClassesBooking and PtCancelling wrap
 * events that belong to the booking and PT-cancelling flows, so those events can travel on the
 * same Event stream as the screen's own actions.
 */
package com.talsatro.perfectgym.classes.details

import com.talsatro.perfectgym.classes.booking.ClassesBookingFlow
import com.talsatro.perfectgym.data.DbClassesParticipant
import com.talsatro.perfectgym.data.FullClassesDetails
import com.talsatro.perfectgym.data.TrainerItem
import com.talsatro.perfectgym.pt.PtCancellingFlow
import com.talsatro.perfectgym.views.dialog.pt.PtOverlappingBox

interface ClassesDetails {

    /**
     * State() with no arguments describes an empty screen: no details, no trainer, no
     * participants, no dialogs, and not busy. Participants are allowed to show.
     */
    data class State(
            val isAppBusy: Boolean = false,
            val classesDetails: FullClassesDetails? = null,
            val participants: List<DbClassesParticipant> = emptyList(),
            val showParticipants: Boolean = true,
            val classesRatingEnabled: Boolean = false,
            val notifyProfileHidden: Boolean = false,
            val showClassRemindersDialog: Boolean = false,
            val trainer: TrainerItem? = null,
            val ptOverlappingInfo: PtOverlappingBox.State? = null,
            val classesBookingFlowState: ClassesBookingFlow.State = ClassesBookingFlow.State.Idle,
            val ptCancellingFlowState: PtCancellingFlow.State = PtCancellingFlow.State.Idle
    )

    sealed class Event {
        object JoinStream : Event()
        object ChooseParticipants : Event()
        object HideTrainerDetails : Event()
        object OpenPrivacySettings : Event()
        object RefreshDetails : Event()
        object ShowTrainerDetails : Event()
        object HideClassReminderDialog : Event()
        object OpenClassReminderSettings : Event()
        object ChangeIsFavourite : Event()
        object HideOverlappingPtDialog : Event()
        object CancelOverlappingPt : Event()
        object BookClassesClicked : Event()
        /**
         * The screen sends StartUnbooking and Answer through this wrapper. The booking confirm tap
         * goes out separately as BookClassesClicked.
         */
        data class ClassesBooking(val event: ClassesBookingFlow.Event) : Event()
        data class PtCancelling(val event: PtCancellingFlow.Event) : Event()
    }
}
