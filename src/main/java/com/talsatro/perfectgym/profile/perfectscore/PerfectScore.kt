/*
 * Defines the perfect score screen's contract: an immutable State snapshot the screen renders, and
 * the Events it sends back.
 */
package com.talsatro.perfectgym.profile.perfectscore

interface PerfectScore {
	/**
	 * Only currentLevel, nextLevel and levels have no defaults, so every State must be given them;
	 * nextLevel is nullable, allowing a state without a next level.
	 */
	data class State(
			val currentMonthPoints: Int = 0,
			val monthlyNeededPoints: Int = 0,
			val totalLevelPoints: Int = 0,
			val daysToNextLevel: Int = 0,
			val monthsToNextLevel: Int = 0,
			val currentLevel: PerfectScoreLevelType,
			val nextLevel: PerfectScoreLevelType?,
			val levels: List<PerfectScoreLevelType>,
			val isBusy: Boolean = false,
			val isNetworkAvailable: Boolean = true,
			val showPointsExplanation: Boolean = false,
			val showCalculationChangeDialog: Boolean = false
	)

	sealed class Event {
		object RefreshPerfectScore : Event()
		object ShowPointsExplanation : Event()
		object HidePointsExplanation : Event()
		object ScoreCalculationChangeDialogOkClicked : Event()
		object ScoreCalculationChangeDialogShowDetailsClicked : Event()
		data class SeeRanking(val levelType: PerfectScoreLevelType) : Event()
	}
}
