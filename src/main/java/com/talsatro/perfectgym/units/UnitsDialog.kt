/*
 * Shows a units picker inside an alert dialog and turns the dialog's generic confirm and cancel
 * events into units events. A non-null state fills the picker and shows the dialog, while null
 * hides it. Closing the dialog pushes a cancel into the dialog view's own event stream, so it
 * reaches subscribers the same way a cancel button press does.
 */
package com.talsatro.perfectgym.units

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.data.Units
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.views.dialog.CancelDialogEvent
import com.talsatro.perfectgym.views.dialog.ConfirmDialogEvent
import com.talsatro.perfectgym.views.dialog.DialogEvent
import com.talsatro.perfectgym.views.dialog.DialogState
import com.talsatro.perfectgym.views.dialog.DialogView
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay

internal class UnitsDialog(context: Context) : PGView<Units?, UnitsDialogEvent> {

    private val unitsView = UnitsView(context)
    private val dialogView = DialogView<Units, UnitsView>(context, unitsView)

    private val dialog = AlertDialog.Builder(context)
            .setView(dialogView)
            .create()

    override val events: Relay<UnitsDialogEvent> = PublishRelay.create()

    init {
        // Any dismissal, including one made through dismiss(), is reported as a cancel.
        dialog.setOnDismissListener {
            dialogView.events.accept(CancelDialogEvent)
        }
        val toUnitsDialogEvent = { unitsDialogEvent: DialogEvent ->
            when (unitsDialogEvent) {
                CancelDialogEvent -> UnitsCancelEvent
                // Reads the picker's selection at confirm time, which may differ from the units
                // last rendered.
                ConfirmDialogEvent -> UnitsConfirmEvent(unitsView.units)
            }
        }
        dialogView.events.map(toUnitsDialogEvent).subscribeForever(events)
    }

    fun dismiss() = dialog.dismiss()

    override fun render(state: Units?) {
        if (state == null) {
            // hide() keeps the dialog and does not fire the dismiss listener, so no cancel event
            // is sent.
            dialog.hide()
        } else {
            dialogView.render(state.unitsDialogState())
            dialog.show()
        }
    }

}

/**
 * The units dialog shows the units picker with the given units chosen, and confirm and cancel.
 */
private fun Units.unitsDialogState() = DialogState(
    contentState = this,
    cancelText = DI.translate(R.string.glossary_cancel),
    confirmText = DI.translate(R.string.android_common_dialog_button_confirm)
)
