/*
 * Adapts a ConfirmationDialog into a PGView for the cancelling flow. render maps each flow state
 * to a dialog state, and the dialog's confirm and cancel events go out unchanged. A null state,
 * Idle and InProgress all map to null. Confirmation asks about the booked training before it is
 * cancelled, and Summary reports the result with the booking's name and description.
 */
package com.talsatro.perfectgym.views.dialog.pt

import android.content.Context
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.data.BookedPersonalTraining
import com.talsatro.perfectgym.pt.PtCancellingFlow
import com.talsatro.perfectgym.util.displayLocalizedShortDateTime
import com.talsatro.perfectgym.views.dialog.DialogEvent
import com.talsatro.perfectgym.views.dialog.DialogState
import com.talsatro.perfectgym.views.dialog.confirmation.ConfirmationDialog
import com.talsatro.perfectgym.views.dialog.confirmation.confirmationDialog
import com.talsatro.perfectgym.views.dialog.confirmation.resultDialog
import io.reactivex.Observable

/**
 * Shows the personal-training cancelling flow: the question before cancelling and the outcome
 * after it; nothing while idle or in progress.
 */
class PtCancellingDialog(context: Context) : PGView<PtCancellingFlow.State, DialogEvent> {

    /**
     * One dialog for the view's lifetime; dismiss acts on this same instance.
     */
    private val dialog = ConfirmationDialog(context)

    override val events: Observable<DialogEvent> = dialog.events

    override fun render(state: PtCancellingFlow.State?) = dialog.render(state?.toDialogState())

    fun dismiss() = dialog.dismiss()
}

private fun PtCancellingFlow.State.toDialogState(): DialogState<*>? = when (this) {
    // The when is exhaustive without an else, so every new State subclass must be mapped here.
    PtCancellingFlow.State.Idle, PtCancellingFlow.State.InProgress -> null
    is PtCancellingFlow.State.Confirmation -> confirmationDialog(bookedPt.name, description = bookedPt.description)
    is PtCancellingFlow.State.Summary -> resultDialog(result, booking.name, booking.description)
}

/**
 * Same text as the slot description in PtBookingDialog: localized short start date-time, club name
 * and trainer name, joined by commas.
 */
private val BookedPersonalTraining.description: String
    get() = "${getStartDateTime().displayLocalizedShortDateTime}, $clubName, $trainerName"
