/*
 * Inflates the two-button payment choice layout, turns taps into Pay events on one relay and shows
 * a payment summary from the state. Clicks are wired once at construction, and render only updates
 * the info text.
 */
package com.talsatro.perfectgym.views.dialog.contract

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.DialogChoosePaymentsBinding
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.talsatro.perfectgym.views.dialog.contract.ChoosePaymentsDialog.Event
import com.talsatro.perfectgym.views.dialog.contract.ChoosePaymentsDialog.State
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Observable

class ChoosePaymentsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs), PGView<State, Event> {

    override val events: Relay<Event> = PublishRelay.create()

    private val binding = DialogChoosePaymentsBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        Observable.merge(
            binding.payOutstandingAndUpcomingBtn.throttledClicks().map { Event.PayOutstandingAndUpcoming },
            binding.payOnlyOutstandingBtn.throttledClicks().map { Event.PayOutstanding }
        ).subscribeForever(events)
    }

    override fun render(state: State?) {
        // A null state leaves the previously rendered text untouched.
        state?.let {
            binding.paymentInfo.text = it.getPaymentInfo()
        }
    }

    /**
     * Amount and dueDate are passed as format arguments to the translated question, and without a
     * date the text is just the amount, such as "50.00".
     */
    private fun State.getPaymentInfo(): String = if (dueDate != null) {
        DI.translate(R.string.android_payment_amount_due_to_question, null, amount, dueDate)
    } else {
        amount
    }
}
