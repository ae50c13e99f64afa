/*
 * Shows how far the member's perfect-score points for the month have reached the points their
 * level needs, and sends a Unit event on a tap anywhere on the tile. State pairs the points with a
 * level type, and the tile is hidden when either the state or its level is missing. render turns
 * the points and the level's monthlyNeededPoints into a percentage and colours the bar by level.
 * It then fills in the points, the level line, and a motivational title and message, each built
 * from the same points and total.
 */
package com.talsatro.perfectgym.home.tiles

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.HomePerfectScoreTileBinding
import com.talsatro.perfectgym.profile.perfectscore.PerfectScoreLevelType
import com.talsatro.perfectgym.util.getMotivationalMessage
import com.talsatro.perfectgym.util.getMotivationalTitle
import com.talsatro.perfectgym.util.render
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay

class PerfectScoreTile @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : FrameLayout(context, attrs), PGView<PerfectScoreTile.State?, Unit> {

    data class State(
            val points: Int,
            val levelType: PerfectScoreLevelType?)

    override val events: Relay<Unit> = PublishRelay.create<Unit>()

    private val binding =
            HomePerfectScoreTileBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        binding.root.throttledClicks().subscribeForever(events)
    }

    override fun render(state: State?) {
        // The tile is hidden when the level is missing, because the total, the colour and the
        // title all come from it.
        if (state == null || state.levelType == null) {
            setVisible(false)
        } else {
            val total = state.levelType.monthlyNeededPoints
            val points = state.points
            // Integer percent, truncated and not capped: 45 of 60 points gives 4500 / 60 = 75,
            // while 90 of 60 gives 150. A zero total gives 0 instead of dividing by zero.
            val current: Int =
                    if (total == 0) 0
                    else points * 100 / total
            // The level's own name is translated first so it can be placed into the in-level
            // description below.
            val levelTitle = DI.translate(state.levelType.levelName)

            with(binding) {
                homePerfectScorePointsProgress.percent = current
                homePerfectScorePointsProgress.progressColorRes = state.levelType.color
                homePerfectScorePoints.text = points.toString()
                perfectScoreMonthPointsDescription.text =
                        DI.translate(R.string.android_perfect_score_in_level, null, levelTitle)
                homePerfectScoreMotivationTitle.render(getMotivationalTitle(points, total))
                homePerfectScoreMotivationMessage.render(getMotivationalMessage(points, total))
            }
        }
    }
}
