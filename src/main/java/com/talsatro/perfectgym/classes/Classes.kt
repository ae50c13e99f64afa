/*
 * Declares the classes screen's immutable State and its closed set of input Events, nested in one
 * interface so callers refer to them as Classes.State and Classes.Event.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.classes.booking.ClassesBookingFlow
import com.talsatro.perfectgym.data.ClassesDetails
import com.talsatro.perfectgym.data.DbClassesTag
import com.talsatro.perfectgym.pt.PtCancellingFlow
import com.talsatro.perfectgym.views.dialog.pt.PtOverlappingBox
import org.threeten.bp.LocalDate

interface Classes {

    /**
     * Every field has a default, so State() is an idle screen with no tag, an empty list, no date,
     * both flows Idle and no dialogs; updates come from copy with changed fields.
     */
    data class State(
            val isInProgress: Boolean = false,
            val currentTag: DbClassesTag? = null,
            val currentList: List<ClassesDetails> = listOf(),
            val today: LocalDate? = null,
            val hasFilters: Boolean = false,
            val bookingFlowState: ClassesBookingFlow.State = ClassesBookingFlow.State.Idle,
            val showClassRemindersDialog: Boolean = false,
            val ptOverlappingBox: PtOverlappingBox.State? = null,
            val cancellingPtFlowState: PtCancellingFlow.State = PtCancellingFlow.State.Idle
    )

    /**
     * Sealed, so a when over Event can be exhaustive; events without data are singleton objects.
     */
    sealed class Event {
        object RenderComplete : Event()
        object RefreshClasses : Event()
        object ReloadClassesFinished : Event()
        object ChooseClassesFilter : Event()
        data class SelectDay(val date: LocalDate) : Event()
        data class ChooseDetails(val details: ClassesDetails) : Event()
        data class ChangeQuery(val query: String?) : Event()
        data class StartBooking(val classesId: Long) : Event()
        data class BookingAnswer(val confirm: Boolean) : Event()
        data class StartUnbooking(val classesId: Long) : Event()
        object OpenClassReminderSettings : Event()
        object HideClassReminderDialog : Event()
        object HideOverlappingPtDialog : Event()
        object PtStartCancelling : Event()
        /**
         * Wraps a PtCancellingFlow.Event so PT cancellation input travels through this same Event
         * type.
         */
        data class PtCancelling(val event: PtCancellingFlow.Event) : Event()
    }
}
