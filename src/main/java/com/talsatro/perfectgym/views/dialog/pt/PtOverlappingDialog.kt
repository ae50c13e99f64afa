/*
 * Hosts PtOverlappingBox inside a DialogView shown in a non-cancelable AlertDialog, driven only
 * through render. A non-null state creates the dialog if none exists, and a null state dismisses
 * it. Each new state is forwarded as a DialogState with translated confirm and cancel texts. The
 * view's events are passed with this object's relay to subscribeForever.
 */
package com.talsatro.perfectgym.views.dialog.pt

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.views.dialog.DialogEvent
import com.talsatro.perfectgym.views.dialog.DialogState
import com.talsatro.perfectgym.views.dialog.DialogView
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay

class PtOverlappingDialog(private val context: Context) : PGView<PtOverlappingBox.State, DialogEvent> {

    override val events: Relay<DialogEvent> = PublishRelay.create()
    private var currentState: PtOverlappingBox.State? = null
    private var dialogView: DialogView<in PtOverlappingBox.State, in PtOverlappingBox>? = null
    private var dialog: AlertDialog? = null

    override fun render(state: PtOverlappingBox.State?) {
        // Data class equality compares every field, so repeating the same values, or null after
        // null, does nothing.
        if (currentState == state) return
        currentState = state
        // This must run before rendering, because createDialog is what assigns dialogView on the
        // first non-null state.
        setupDialog(state != null)
        // destroyDialog leaves dialogView set, so a null state is still rendered into the
        // dismissed view.
        dialogView?.run {
            render(
                DialogState(
                    contentState = state,
                    confirmText = DI.translate(R.string.android_dialog_pt_overlapping_pt_button_confirm),
                    cancelText = DI.translate(R.string.android_dialog_pt_overlapping_pt_button_cancel)
                )
            )
        }
    }

    /**
     * Calling this alone keeps the dialog reference, so setupDialog will not build a new dialog
     * for a later state.
     */
    fun dismiss() = dialog?.dismiss()

    /**
     * Each call builds a fresh box, view and subscription.
     */
    private fun createDialog() {
        val box = PtOverlappingBox(context)
        val view = DialogView<PtOverlappingBox.State, PtOverlappingBox>(context, box)
        subscribeForever(view.events, events)
        dialogView = view
        dialog = AlertDialog
            .Builder(context, R.style.BaseDialogTheme)
            .setView(view)
            .create().apply {
                // Back presses and outside touches cannot close it, so it stays until dismiss
                // runs.
                setCancelable(false)
                show()
            }
    }

    private fun setupDialog(showDialog: Boolean) {
        if (showDialog && dialog == null) createDialog()
        else if (!showDialog && dialog != null) destroyDialog()
    }

    private fun destroyDialog() {
        dismiss()
        dialog = null
    }
}
