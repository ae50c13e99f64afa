/*
 * Shows the account-confirmation step with its loader and the provided email, and maps taps to
 * membership events on one relay. Cancel and open-email taps go through throttledClicks. Each of
 * the already-confirmed and resend actions has a title and a next-line view, and those pairs are
 * merged so either view fires the same event. render sets only the loader and the email text.
 */
package com.talsatro.perfectgym.membership.views

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.ConfirmAccountViewWlBinding
import com.talsatro.perfectgym.membership.Membership.Event
import com.talsatro.perfectgym.membership.Membership.State
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.orFalse
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class ConfirmAccountView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) :
    ConstraintLayout(context, attrs, defStyle),
    PGView<State, Event> {

    /**
     * Screen events leave through this relay, and taps that happen before anything subscribes are
     * lost.
     */
    override val events: Relay<Event> = PublishRelay.create()
    private val binding =
        run {
            inflate(R.layout.confirm_account_view_wl, attachToRoot = true)
            ConfirmAccountViewWlBinding.bind(this)
        }.apply {
            // throttledClicks guards the cancel tap before it becomes Back.
            confirmEmailCancel.throttledClicks()
                .map { Event.Back }
                .subscribeForever(events)
            // Both lines share one 5-second throttle: a tap on the title at 0 s and on the next
            // line at 3 s give a single RefreshWL.
            Observable.merge(
                confirmEmailAlreadyConfirmed.clicks(),
                confirmEmailAlreadyConfirmedNextLine.clicks()
            )
                .throttleFirst(5, TimeUnit.SECONDS)
                .map { Event.RefreshWL }
                .subscribeForever(events)
            // Same pairing for resend, so the two views cannot trigger two resend requests within
            // 5 seconds.
            Observable.merge(
                confirmEmailLinkResendTitle.clicks(),
                confirmEmailLinkResendNextLine.clicks()
            )
                .throttleFirst(5, TimeUnit.SECONDS)
                .map { Event.ResendActivationLinkWL }
                .subscribeForever(events)
            confirmEmailOpenEmail.throttledClicks()
                .map { Event.OpenEmailApp }
                .subscribeForever(events)
        }

    override fun render(state: State?) {
        // A null state leaves the email text empty.
        binding.loader.roundLoader.setVisible(state?.isInProgress.orFalse())
        binding.confirmEmailText.text = state?.providedEmail
    }
}
