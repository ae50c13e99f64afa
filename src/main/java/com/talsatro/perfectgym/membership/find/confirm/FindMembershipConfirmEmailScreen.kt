/*
 * A custom ConstraintLayout that inflates the email-confirmation layout into itself and turns four
 * button clicks into events on a relay. It then redraws the shown email and a loading spinner from
 * each state passed to render. Clicks leave the view only through events, and state enters it only
 * through render.
 */
package com.talsatro.perfectgym.membership.find.confirm

import android.content.Context
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.FindMembershipConfirmEmailViewBinding
import com.talsatro.perfectgym.membership.find.confirm.FindMembershipConfirmEmail.Event
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.orFalse
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay

import java.util.concurrent.TimeUnit

class FindMembershipConfirmEmailScreen @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle), PGView<FindMembershipConfirmEmail.State, FindMembershipConfirmEmail.Event> {

    override val events: Relay<FindMembershipConfirmEmail.Event> = PublishRelay.create()

    /**
     * This init block must stay above binding, because Kotlin runs initializers in declaration
     * order and bind(this) can only find the child views once they have been inflated.
     */
    init {
        inflate(R.layout.find_membership_confirm_email_view, true)
    }

    private val binding = FindMembershipConfirmEmailViewBinding.bind(this)

    init {
        // With throttleFirst, only the first click in each 5-second window passes. For example,
        // taps at 0s, 2s and 6s emit at 0s and 6s, so repeated resend or open-email requests are
        // held back.
        binding.confirmEmailLinkResendTitle.clicks().throttleFirst(5000, TimeUnit.MILLISECONDS).map { Event.ResendActivationLink }.subscribeForever(events)
        binding.confirmEmailOpenEmail.clicks().throttleFirst(5000, TimeUnit.MILLISECONDS).map { Event.OpenEmailApp }.subscribeForever(events)
        binding.confirmEmailSkip.throttledClicks().map { Event.Skip }.subscribeForever(events)
        binding.confirmEmailContinue.throttledClicks().map { Event.Continue }.subscribeForever(events)
    }

    /**
     * A null state sets the email text to null, which a TextView shows as empty.
     */
    override fun render(state: FindMembershipConfirmEmail.State?) {
        with(binding) {
            confirmEmailText.text = state?.providedEmail
            loader.roundLoader.setVisible(state?.isInProgress.orFalse())
        }
    }
}
