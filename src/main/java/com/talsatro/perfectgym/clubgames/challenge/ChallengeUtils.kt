/*
 * Turns raw challenge and participant data into display text: completion summaries, a state
 * derived from type and start date, leaderboard headers and leaderboard rows. The state from
 * getState is what getText and toLeaderboardUsers both receive, so header wording and podium
 * eligibility always agree.
 */
package com.talsatro.perfectgym.clubgames.challenge

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.data.Challenge
import com.talsatro.perfectgym.data.ChallengeParticipant
import com.talsatro.perfectgym.data.name
import com.talsatro.perfectgym.widget.LeaderboardView
import com.talsatro.perfectgym.util.Translator
import com.talsatro.perfectgym.util.toInstant
import org.threeten.bp.Instant

val Challenge.completion
    get() = completion(completedInDays, completionPercentage)

val ChallengeParticipant.completion
    get() = completion(completedInDays, completionPercentage)

/**
 * Days are shown only when a day count exists and progress is at least 100, and a null percentage
 * counts as 0. For example, (5, 100) reads as done in 5 days, (5, 80) as 80 percent, and (null,
 * 120) as 120 percent.
 */
private fun completion(completedInDays: Int?, completionPercentage: Int?) =
    if (completedInDays != null && (completionPercentage ?: 0) >= 100) DI.translate.getCompletionInDays(completedInDays)
    else DI.translate.getCompletionPercentage(completionPercentage ?: 0)

private fun Translator.getCompletionInDays(completedInDays: Int) =
    this(R.string.android_club_games_challenge_done_in, null, completedInDays)

private fun Translator.getCompletionPercentage(completionPercentage: Int) =
    this(R.string.android_club_games_challenge_percentage_completed, null, completionPercentage)

/**
 * The order of the checks matters: an "Ended" type wins over any dates. A null now never matches
 * the start-date check, so it falls through to IN_PROGRESS.
 */
fun Challenge.getState(now: Instant?): ChallengeState = when {
    type == "Ended" -> ChallengeState.ENDED
    now?.isBefore(startDate.toInstant()) == true -> ChallengeState.NOT_STARTED
    else -> ChallengeState.IN_PROGRESS
}

/**
 * Header text for the leaderboard in each challenge state.
 */
fun ChallengeState.getText(): String = DI.translate(
    when (this) {
        ChallengeState.NOT_STARTED -> R.string.android_club_games_competition_leaderboard_starts_soon
        ChallengeState.IN_PROGRESS -> R.string.android_club_games_competition_leaderboard_current_ranking
        ChallengeState.ENDED -> R.string.android_club_games_competition_leaderboard_hall_of_fame
    }
)

/**
 * One leaderboard row per participant, in list order, summarised by its completion; nobody stands
 * on the podium before the challenge starts.
 */
fun List<ChallengeParticipant>.toLeaderboardUsers(challengeState: ChallengeState?): List<LeaderboardView.LeaderboardUser> = map {
    // A null challengeState also keeps every row off the podium, the same as NOT_STARTED.
    LeaderboardView.LeaderboardUser(
        id = it.id,
        position = it.position,
        name = it.name,
        summary = it.completion,
        photoUrl = it.photoUrl,
        canBeOnPodium = challengeState != null && challengeState != ChallengeState.NOT_STARTED
    )
}
