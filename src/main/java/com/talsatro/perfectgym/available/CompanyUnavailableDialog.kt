/*
 * Shows a dialog that cannot be cancelled and wraps a CompanyUnavailableView, with render as the
 * switch: a State fills the view and shows the dialog, and null dismisses it. Every event from the
 * view goes into the model supplied by DI. An OkClicked event also closes the dialog directly.
 */
package com.talsatro.perfectgym.available

import android.content.Context
import android.view.KeyEvent
import androidx.appcompat.app.AlertDialog
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGModel
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.Renderer
import com.talsatro.perfectgym.data.CompanyAvailableInfo
import com.talsatro.perfectgym.util.subscribeForever
import com.jakewharton.rxrelay2.Relay

class CompanyUnavailableDialog(context: Context) :
    Renderer<CompanyUnavailableDialog.State> {
    data class State(
        val companyInfo: CompanyAvailableInfo,
        val isUniversal: Boolean
    )

    private val dialogView = CompanyUnavailableView(context)
    /**
     * Turning off cancelling stops taps outside the dialog from closing it. The key listener below
     * returns true only for the back key's release, so that event is consumed.
     */
    private val dialog = AlertDialog.Builder(context, R.style.BaseDialogTheme)
        .setView(dialogView)
        .setCancelable(false)
        // Consumes back key releases so the dialog can't be left with the back button
        .setOnKeyListener { _, keyCode, event ->
            keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP
        }.create()

    val model: PGModel<CompanyUnavailable.State, CompanyUnavailable.Event> = DI.provideCompanyUnavailableModel()
    val eventS: Relay<CompanyUnavailable.Event> = dialogView.events

    init {
        eventS.subscribeForever(model.events)
        // OkClicked reaches the model through the subscription above and also triggers
        // render(null) here, so the dialog closes without waiting for the model to respond.
        eventS.ofType(CompanyUnavailable.Event.OkClicked::class.java)
            .subscribe { render(null) }
    }

    override fun render(model: State?) {
        // Passing null is how callers and the OK handler close the dialog. This does the same as
        // dismiss().
        if (model == null) {
            dialog.dismiss()
        } else {
            dialogView.render(model)
            dialog.show()
        }
    }

    fun dismiss() {
        dialog.dismiss()
    }
}
