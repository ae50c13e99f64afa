/*
 * Shows home-screen goal progress in one of two layouts and turns taps into GoalTileEvent values.
 * The constructor inflates and binds the layout, then merges the click streams of the progress
 * layout and the set-goal button into events, so that stream exists from construction on. render
 * then picks a layout by whether GoalProgressData is given.
 */
package com.talsatro.perfectgym.home.tiles

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.HomeGoalTileBinding
import com.talsatro.perfectgym.home.Home
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Observable

class GoalGaugeTile @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : FrameLayout(context, attrs), PGView<Home.GoalProgressData?, GoalTileEvent> {

    private val binding: HomeGoalTileBinding

    /**
     * PublishRelay keeps no past value, so a tap made before anyone subscribes to events is not
     * replayed to later subscribers.
     */
    override val events: Relay<GoalTileEvent> = PublishRelay.create()

    init {
        inflate(context, R.layout.home_goal_tile, this)
        binding = HomeGoalTileBinding.bind(this)

        binding.run {
            val goalProgressClicks = goalProgressLayout.throttledClicks()
                    .map { GoalTileEvent.GoalProgressClicked }
            val setGoalClicks = setGoalButton.throttledClicks()
                    .map { GoalTileEvent.SetGoalClicked }
            Observable.merge(goalProgressClicks, setGoalClicks)
                    .subscribeForever(events)
        }
    }

    override fun render(state: Home.GoalProgressData?) {
        binding.run {
            // A null state means no goal is set, so only the no-goal layout is made visible, and
            // the progress fields keep whatever they last held.
            goalProgressLayout.setVisible(state != null)
            noGoalLayout.setVisible(state == null)

            state?.let {
                binding.run {
                    progressView.percent = it.progressPercent
                    // The label shows the same whole number as the gauge; for example, a
                    // progressPercent of 42 gives "42%".
                    goalProgressPercent.text = "${it.progressPercent}%"
                    goalProgressTitle.text = it.progressTitle
                    goalProgressDescription.text = it.progressSubTitle
                }
            }
        }
    }
}
