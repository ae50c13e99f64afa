/*
 * Shows the member's points for the current month against the level's monthly requirement,
 * together with a motivational title and message, the level's total points with a ranking prompt,
 * and an incentive for the next level. render does nothing on a null state and otherwise runs four
 * helpers that each fill their own widgets from the same State. Throttled clicks on the
 * explanation button are mapped to ShowPointsExplanation and pushed into events, which is wired
 * once at construction.
 */
package com.talsatro.perfectgym.profile.perfectscore.tab

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.PerfectScoreYourPointsViewBinding
import com.talsatro.perfectgym.profile.perfectscore.PerfectScore
import com.talsatro.perfectgym.util.getMotivationalMessage
import com.talsatro.perfectgym.util.getMotivationalTitle
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.render
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay

class PerfectScoreYourPointsView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : NestedScrollView(context, attrs), PGView<PerfectScore.State, PerfectScore.Event> {

    override val events: Relay<PerfectScore.Event> = PublishRelay.create()

    /**
     * Inside apply, isFillViewport has no match on the binding, so it resolves to this
     * NestedScrollView and stretches the content to the viewport height.
     */
    private val binding = inflate(R.layout.perfect_score_your_points_view, true).let { PerfectScoreYourPointsViewBinding.bind(this) }.apply {
        isFillViewport = true
        perfectScoreExplanationButton.throttledClicks()
                .map { PerfectScore.Event.ShowPointsExplanation }
                .subscribeForever(events)
    }

    override fun render(state: PerfectScore.State?) {
        state?.let {
            it.renderProgress()
            // The level's monthlyNeededPoints is passed as the needed amount, so the title and
            // message depend only on this month's points against that target.
            renderMotivation(it.currentMonthPoints, it.monthlyNeededPoints)
            it.renderCheckRanking()
            it.renderNextLevelText()
        }
    }

    private fun PerfectScore.State.renderProgress() {
        val levelName = DI.translate(currentLevel.levelName)
        binding.perfectScorePointsProgress.apply {
            // Integer math truncates: 45 points of 150 gives 4500 / 150 = 30. Points above the
            // target go past 100, so 300 of 150 gives 200. monthlyNeededPoints must not be zero,
            // because integer division by zero throws.
            percent = currentMonthPoints * 100 / monthlyNeededPoints
            progressColorRes = currentLevel.color
        }
        binding.perfectScoreCurrentMonthPoints.text = currentMonthPoints.toString()
        binding.perfectScoreMonthPointsDescription.text = DI.translate(R.string.android_perfect_score_in_level, null, levelName)
    }

    private fun renderMotivation(currentMonthPoints: Int, currentMonthNeededPoints: Int) {
        binding.perfectScoreMotivationTitle render getMotivationalTitle(currentMonthPoints, currentMonthNeededPoints)
        binding.perfectScoreMotivationMessage render getMotivationalMessage(currentMonthPoints, currentMonthNeededPoints)
    }

    private fun PerfectScore.State.renderCheckRanking() {
        val levelName = DI.translate(currentLevel.levelName)

        binding.perfectScoreCheckRankingBackground.setBackgroundResource(currentLevel.backgroundDrawable)
        binding.perfectScoreTotalLevelPointsText.text = DI.translate(R.string.android_perfect_score_points_level_total,
                null, totalLevelPoints, levelName)
        binding.perfectScoreCheckRankingText.text = DI.translate(R.string.android_perfect_score_check_ranking, null, levelName)
    }

    /**
     * When there is no next level, the text gets null and the background resource 0, which clears
     * any earlier background.
     */
    private fun PerfectScore.State.renderNextLevelText() = binding.perfectScoreNextLevelText.apply {
        render(getNextLevelText())
        setBackgroundResource(nextLevel?.backgroundDrawable ?: 0)
    }

    private fun PerfectScore.State.getNextLevelText(): String? {
        // Returns null at once when there is no next level, so the day and month texts are only
        // built when a next level exists.
        val nextLevelName = nextLevel?.let { DI.translate(it.levelName) } ?: return null
        val nextLevelDaysText = "$daysToNextLevel ${DI.translate(R.plurals.glossary_days, daysToNextLevel)}"
        val nextLevelMonthsText = "$monthsToNextLevel ${DI.translate(R.plurals.glossary_months, monthsToNextLevel)}"
        val andText = DI.translate(R.string.glossary_and)

        // With monthsToNextLevel 0 and daysToNextLevel 5, the incentive gets "5 <days>". With 2
        // months and 3 days, it gets "2 <months> <and> 3 <days>".
        return when {
            monthsToNextLevel == 0 -> DI.translate(R.string.android_perfect_score_next_level_incentive,
                    null, nextLevelName, nextLevelDaysText)
            else -> DI.translate(R.string.android_perfect_score_next_level_incentive,
                    null, nextLevelName, "$nextLevelMonthsText $andText $nextLevelDaysText")
        }
    }
}
