/*
 * Custom view for the reset-password-success screen. It inflates its layout, titles its toolbar,
 * and pushes taps on the resend and open-mail buttons onto an event relay. Rendering only toggles
 * a loader from the state's progress flag. The view never emits a back event; the hosting activity
 * sends that itself.
 */
package com.talsatro.perfectgym.login.resetPasswordSuccess

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.ResetPasswordSuccessScreenBinding
import com.talsatro.perfectgym.login.resetPasswordSuccess.ResetPasswordSuccess.Event
import com.talsatro.perfectgym.login.resetPasswordSuccess.ResetPasswordSuccess.State
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.orFalse
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.setupTitle
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Observable

class ResetPasswordSuccessScreen @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle), PGView<State, Event> {

    /**
     * A PublishRelay replays nothing and never terminates, so subscribers see only clicks made
     * after they subscribe.
     */
    override val events: Relay<Event> = PublishRelay.create()
    private val binding = inflate(R.layout.reset_password_success_screen, true).let { ResetPasswordSuccessScreenBinding.bind(this) }
    val toolbar: Toolbar = binding.toolbar

    init {
        toolbar.setupTitle(R.string.android_reset_password_title)

        // Each button gets its own throttledClicks stream, so throttling one button does not
        // affect the other.
        val resendClickS = binding.resetPasswordSuccessResendLink.throttledClicks().map { Event.ResendMagicLink }
        val openEmailClickS = binding.resetPasswordSuccessOpenMailApp.throttledClicks().map { Event.OpenEmailClient }
        val eventS: Observable<Event> = Observable.merge(resendClickS, openEmailClickS)
        eventS.subscribeForever(events)
    }

    override fun render(state: State?) {
        // A null state hides the loader, the same as a state that is not in progress.
        binding.loader.roundLoader.setVisible(state?.isInProgress.orFalse())
    }
}
