/*
 * Maps each ClassesBookingFlow state to a ConfirmationDialog state and passes the dialog's events
 * through unchanged. Idle and InProgress map to null. Booking and unbooking ask a question titled
 * with the class name, and unbooking adds a warning icon. Guests get a fixed notice with an OK
 * text, and Summary shows the result. Every description joins the class start time and the club
 * name.
 */
package com.talsatro.perfectgym.classes

import android.content.Context
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.classes.booking.ClassesBookingFlow
import com.talsatro.perfectgym.data.FullClassesDetails
import com.talsatro.perfectgym.util.displayLocalizedShortDateTime
import com.talsatro.perfectgym.views.dialog.DialogEvent
import com.talsatro.perfectgym.views.dialog.DialogState
import com.talsatro.perfectgym.views.dialog.confirmation.ConfirmationDialog
import com.talsatro.perfectgym.views.dialog.confirmation.confirmationDialog
import com.talsatro.perfectgym.views.dialog.confirmation.resultDialog
import io.reactivex.Observable

/**
 * Shows the classes booking flow: the question before booking or unbooking, the notice that guests
 * can't book, and the outcome; nothing while idle or in progress.
 */
class ClassBookingDialog(context: Context) : PGView<ClassesBookingFlow.State, DialogEvent> {

    /**
     * One dialog serves every state, so each render call reuses it.
     */
    private val dialog = ConfirmationDialog(context)

    override val events: Observable<DialogEvent> = dialog.events

    /**
     * A null flow state is passed on to the dialog as null, the same as Idle or InProgress.
     */
    override fun render(state: ClassesBookingFlow.State?) = dialog.render(state?.toDialogState())

    fun dismiss() = dialog.dismiss()
}

private fun ClassesBookingFlow.State.toDialogState(): DialogState<*>? = when (this) {
    // No dialog is shown while nothing is pending or while the request runs.
    ClassesBookingFlow.State.Idle, ClassesBookingFlow.State.InProgress -> null
    is ClassesBookingFlow.State.BookConfirmation -> confirmationDialog(details.name, description = details.description)
    is ClassesBookingFlow.State.UnbookConfirmation -> confirmationDialog(
        details.name,
        icon = R.drawable.ic_warning,
        description = details.description
    )
    // This state carries no class data, so the dialog state has no payload type and sets only an
    // icon, a title and the OK text.
    ClassesBookingFlow.State.NotAllowedConfirmation -> DialogState<Nothing>(
        iconResId = R.drawable.ic_warning,
        title = DI.translate(R.string.android_error_not_logged),
        confirmText = DI.translate(R.string.android_common_dialog_button_ok)
    )
    is ClassesBookingFlow.State.Summary -> resultDialog(result, details.name, details.description)
}

/**
 * When and where the class takes place.
 */
private val FullClassesDetails.description: String
    get() = "${getStartDateTime().displayLocalizedShortDateTime}, $clubName"
