/*
 * Shows a DialogView inside an AlertDialog and republishes its events through one relay. The
 * render state goes to dialogView, and dialogView's events flow out through events, including the
 * cancel fired when the dialog is dismissed.
 */
package com.talsatro.perfectgym.views.dialog.confirmation

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.views.dialog.CancelDialogEvent
import com.talsatro.perfectgym.views.dialog.DialogEvent
import com.talsatro.perfectgym.views.dialog.DialogState
import com.talsatro.perfectgym.views.dialog.DialogView
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay

class ConfirmationDialog(
    val context: Context
) : PGView<DialogState<*>, DialogEvent> {

    private val dialogView = DialogView<Any?, Nothing>(context)
    private val dialog = AlertDialog.Builder(context)
        .setView(dialogView)
        .create().apply {
            setOnDismissListener {
                // Fires on every dismissal, including a call to dismiss() below, so the owner
                // learns that the dialog closed as a cancel.
                dialogView.events.accept(CancelDialogEvent)
            }
        }

    override val events: Relay<DialogEvent> = PublishRelay.create()

    init {
        dialogView.events.subscribeForever(events)
    }

    fun dismiss() = dialog.dismiss()

    override fun render(state: DialogState<*>?) {
        if (state == null) {
            // hide() keeps the dialog alive and does not trigger the dismiss listener, so clearing
            // the state emits no cancel.
            dialog.hide()
        } else {
            dialogView.render(state)
            dialog.show()
        }
    }
}
