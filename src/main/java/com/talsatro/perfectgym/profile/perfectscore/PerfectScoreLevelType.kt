package com.talsatro.perfectgym.profile.perfectscore

import com.talsatro.perfectgym.R

/*
* durationInMonths means, how many months are needed to reach next level
* monthlyNeededPoints means, how many perfect score points user needs to collect every month, to be still in this level
* */
enum class PerfectScoreLevelType(
		val color: Int,
		val backgroundDrawable: Int,
		val levelName: Int,
		val durationInMonths: Int,
		val monthlyNeededPoints: Int = 100) {
	/**
	 * Enum order runs from lowest to highest level. Every level keeps the default of 100 monthly
	 * points; only Green needs 1 month to advance, the rest 3.
	 */
	Green(R.color.perfectScoreLevelGreen, R.drawable.level_background_green, R.string.perfect_score_level_name_green, 1),
	Bronze(R.color.perfectScoreLevelBronze, R.drawable.level_background_bronze, R.string.perfect_score_level_name_bronze, 3),
	Silver(R.color.perfectScoreLevelSilver, R.drawable.level_background_silver, R.string.perfect_score_level_name_silver, 3),
	Gold(R.color.perfectScoreLevelGold, R.drawable.level_background_gold, R.string.perfect_score_level_name_gold, 3),
	Pro(R.color.perfectScoreLevelPro, R.drawable.level_background_pro, R.string.perfect_score_level_name_pro, 3)
}
