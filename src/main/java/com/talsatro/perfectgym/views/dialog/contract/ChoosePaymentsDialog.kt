/*
 * Hosts ChoosePaymentsView in a cancelable, themed AlertDialog and relays the view's payment
 * choices, plus a Hide event when the dialog goes away. Passing a state renders it into the view
 * and shows the dialog, while passing null hides it.
 */
package com.talsatro.perfectgym.views.dialog.contract

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.util.put
import com.talsatro.perfectgym.util.subscribeForever
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay

class ChoosePaymentsDialog(context: Context) : PGView<ChoosePaymentsDialog.State, ChoosePaymentsDialog.Event> {
    override val events: Relay<Event> = PublishRelay.create()

    private val dialogView = ChoosePaymentsView(context)
    private val dialog = AlertDialog.Builder(context, R.style.BaseDialogTheme).setView(dialogView).setCancelable(true).create()

    init {
        dialogView.events.subscribeForever(events)
        // A back press, an outside touch or dismiss() all end up here, while render(null) only
        // hides the dialog and so sends no Hide.
        dialog.setOnDismissListener { events.put(Event.Hide) }
    }

    override fun render(state: State?) {
        if (state == null) {
            dialog.hide()
        } else {
            dialogView.render(state)
            dialog.show()
        }
    }

    fun dismiss() = dialog.dismiss()

    /**
     * Both fields arrive already formatted, and a null dueDate makes the view show the bare
     * amount.
     */
    data class State(
        val amount: String,
        val dueDate: String?
    )

    sealed class Event {
        object PayOutstanding : Event()
        object PayOutstandingAndUpcoming : Event()
        object Hide : Event()
    }
}
