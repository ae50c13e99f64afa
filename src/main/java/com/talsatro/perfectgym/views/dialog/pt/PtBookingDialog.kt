/*
 * Adapts a ConfirmationDialog into a PGView for the booking flow. render maps each flow state to a
 * dialog state, and the dialog's confirm and cancel events go out unchanged as this view's events.
 * A null flow state gives a null dialog state, and so do Idle and InProgress. Slot and training
 * descriptions come from the description property below.
 */
package com.talsatro.perfectgym.views.dialog.pt

import android.content.Context
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.data.PersonalTrainingSlot
import com.talsatro.perfectgym.pt.PtBookingFlow
import com.talsatro.perfectgym.util.displayLocalizedShortDateTime
import com.talsatro.perfectgym.views.dialog.DialogEvent
import com.talsatro.perfectgym.views.dialog.DialogState
import com.talsatro.perfectgym.views.dialog.confirmation.ConfirmationDialog
import com.talsatro.perfectgym.views.dialog.confirmation.confirmationDialog
import com.talsatro.perfectgym.views.dialog.confirmation.resultDialog
import io.reactivex.Observable

/**
 * Shows the personal-training booking flow: the question before booking and the outcome after it;
 * nothing while idle or in progress.
 */
class PtBookingDialog(context: Context) : PGView<PtBookingFlow.State, DialogEvent> {

    /**
     * Created once per PtBookingDialog, so every render and dismiss goes to the same dialog.
     */
    private val dialog = ConfirmationDialog(context)

    override val events: Observable<DialogEvent> = dialog.events

    /**
     * The safe call turns a null flow state into a null dialog state.
     */
    override fun render(state: PtBookingFlow.State?) = dialog.render(state?.toDialogState())

    fun dismiss() = dialog.dismiss()
}

private fun PtBookingFlow.State.toDialogState(): DialogState<*>? = when (this) {
    // The when has no else branch, so a new State subclass stops compilation here until it is
    // mapped.
    PtBookingFlow.State.Idle, PtBookingFlow.State.InProgress -> null
    is PtBookingFlow.State.Confirmation -> confirmationDialog(slot.name, description = slot.description)
    is PtBookingFlow.State.Summary -> resultDialog(result, training.name, training.description)
}

/**
 * When and where the training takes place, and with whom.
 */
internal val PersonalTrainingSlot.description: String
    get() = "${getStartDateTime().displayLocalizedShortDateTime}, $clubName, $trainerName"
