/*
 * A rating screen view that turns user input into RateClass events and draws RateClass state.
 * Dialog button presses, pull-to-refresh gestures and list events all merge into the single events
 * relay. Each render call passes state to the list, the refresh spinner and the rate-app dialog.
 * The dialog is dismissed when the view leaves its window.
 */
package com.talsatro.perfectgym.classes.rating

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.ClassRateScreenBinding
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.setupTitle
import com.talsatro.perfectgym.util.subscribeForever
import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Observable

class RateClassScreen @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs), PGView<RateClass.State, RateClass.Event> {

    /**
     * A PublishRelay gives subscribers only the events emitted after they subscribe.
     */
    override val events: Relay<RateClass.Event> = PublishRelay.create()

    private val dialog = RateAppDialog(context)

    private val binding: ClassRateScreenBinding

    init {
        // Inflation has to come first, because bind looks up the child views inside this layout.
        inflate(R.layout.class_rate_screen, true)
        binding = ClassRateScreenBinding.bind(this)

        binding.toolbar.setupTitle(R.string.android_rating_title)

        // Maps each dialog choice to a screen event: RateNow becomes RateApp, RateLater becomes
        // RateAppLater, and Newer becomes DoNotRateApp.
        dialog.events.run {
            Observable.merge(
                ofType(RateAppEvent.RateNow::class.java).map { RateClass.Event.RateApp },
                ofType(RateAppEvent.RateLater::class.java).map { RateClass.Event.RateAppLater },
                ofType(RateAppEvent.Newer::class.java).map { RateClass.Event.DoNotRateApp }
            ).subscribeForever(events)
        }

        binding.rateClassSwipeToRefresh.run {
            Observable.merge(
                refreshes()
                    .map { RateClass.Event.Refresh },
                binding.rateClassList.events
            ).subscribeForever(events)
        }
    }

    val toolbar: Toolbar get() = binding.toolbar

    override fun render(state: RateClass.State?) {
        binding.rateClassList.render(state)
        // A null state counts as not in progress, so the spinner stops.
        binding.rateClassSwipeToRefresh.isRefreshing = state?.isInProgress == true
        // Passes Unit only when showRateAppDialog is true, and null otherwise, including when the
        // state itself is null.
        dialog.render(if (state?.showRateAppDialog == true) Unit else null)
    }

    override fun onDetachedFromWindow() {
        // Dismissing here keeps the dialog from staying up after this view has left its window.
        dialog.dismiss()
        super.onDetachedFromWindow()
    }
}
