/*
 * Turns a challenge, the current time and the user's units into the info tab's progress dashboard,
 * and supplies the invite label and the quit confirmation. The challenge's state picks the bottom
 * text: a starts-soon text before the start, the days left to the end while it runs, and the ended
 * text with the completion once over. A trophy replaces the numbers when an ended challenge
 * reached 100 percent.
 */
package com.talsatro.perfectgym.clubgames.challenge.tab

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.clubgames.challenge.ChallengeState
import com.talsatro.perfectgym.clubgames.challenge.completion
import com.talsatro.perfectgym.clubgames.challenge.getState
import com.talsatro.perfectgym.data.Challenge
import com.talsatro.perfectgym.data.Units
import com.talsatro.perfectgym.units.formatGoalSummary
import com.talsatro.perfectgym.units.formatTarget
import com.talsatro.perfectgym.units.formatValue
import com.talsatro.perfectgym.util.daysBetween
import com.talsatro.perfectgym.util.toInstant
import com.talsatro.perfectgym.views.dialog.DialogState
import com.talsatro.perfectgym.views.dialog.confirmation.confirmationDialog
import com.talsatro.perfectgym.widget.FullProgressDashboard
import org.threeten.bp.Instant

/**
 * The challenge card of the info tab: the user's completion in the ring (a trophy once an ended
 * challenge was completed), the days to the start or to the end, the user's rank and the
 * participants, the challenge's period, and the invite button while a joined challenge runs.
 * Null until the challenge is known.
 */
internal fun dashboardState(challenge: Challenge?, currentTime: Instant?, units: Units): FullProgressDashboard.State? =
    challenge?.run {
        val state = getState(currentTime)
        // A missing completion counts as 0 percent and can never earn the trophy.
        val percent = completionPercentage ?: 0
        val trophy = state == ChallengeState.ENDED && percent >= 100
        // No current time means no day count, and a count below zero is dropped, so a passed date
        // shows no days left.
        val daysLeft = currentTime?.let { now ->
            daysBetween(now, (if (state == ChallengeState.NOT_STARTED) startDate else endDate).toInstant())
        }?.takeIf { it >= 0 }
        // With a trophy the ring, the value and the target under it are hidden. The invite button
        // appears only on a joined challenge that has not ended.
        FullProgressDashboard.State(
            name = name,
            target = targetActivityType.formatTarget(targetActivityValue, durationInDays, units),
            trophy = trophy,
            progress = percent.takeUnless { trophy },
            titleMiddle = formatValue(targetActivityType, activityValue ?: 0, units).takeUnless { trophy },
            subtitleMiddle = " / ${formatValue(targetActivityType, targetActivityValue, units)}".takeUnless { trophy },
            subtitleBottom = when {
                // Only a running challenge shows days left, and none when the day count is null.
                state == ChallengeState.ENDED -> DI.translate(R.string.android_club_games_ended)
                state == ChallengeState.NOT_STARTED -> DI.translate(R.string.android_club_games_competition_leaderboard_starts_soon)
                else -> daysLeft?.let { DI.translate(R.plurals.android_club_games_exact_days_left, it, it) }
            },
            titleBottom = completion.takeIf { state == ChallengeState.ENDED },
            bottomRightImageUrl = joinedTrackingServiceIconUrl,
            table = listOfNotNull(
                leaderboardPosition?.let {
                    // The position fills the translated position text; a missing position or
                    // participant count leaves its row out of the table.
                    DI.translate(R.string.android_club_games_challenge_leaderboard_position, null, it) to
                        DI.translate(R.string.android_club_games_challenge_leaderboard)
                },
                participantsCount?.let { it.toString() to DI.translate(R.string.android_club_games_participants) }
            ),
            button = inviteLabel.takeIf { challengeJoinId != null && state != ChallengeState.ENDED },
            summary = formatGoalSummary(startDate.toInstant(), endDate.toInstant())
        )
    }

/**
 * The invite button reads as the start of the text it shares ("Join me in…").
 */
internal val inviteLabel: String
    get() = "${DI.translate(R.string.android_club_games_invite_friends_text)}…"

/**
 * Asks before the user quits the challenge; confirming drops it.
 */
internal val confirmation: DialogState<*>
    get() = confirmationDialog(
        title = "${DI.translate(R.string.android_common_dialog_button_quit)} ${DI.translate(R.string.android_club_games_challenge)}?",
        confirmText = DI.translate(R.string.android_common_dialog_button_quit)
    )
