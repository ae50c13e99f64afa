/*
 * Builds the card shown at the top of a competition's info tab from the competition, the current
 * time and the user's units, picking its texts by whether the competition has not started, is
 * running or has ended. The leave confirmation is a getter, so a new dialog state is built on
 * every read. All texts come through DI.translate.
 */
package com.talsatro.perfectgym.clubgames.competition.tab

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.clubgames.challenge.tab.inviteLabel
import com.talsatro.perfectgym.clubgames.competition.CompetitionState
import com.talsatro.perfectgym.clubgames.competition.getState
import com.talsatro.perfectgym.data.Competition
import com.talsatro.perfectgym.data.Units
import com.talsatro.perfectgym.units.formatGoalSummary
import com.talsatro.perfectgym.units.formatValue
import com.talsatro.perfectgym.units.toOrdinal
import com.talsatro.perfectgym.util.daysBetween
import com.talsatro.perfectgym.util.toInstant
import com.talsatro.perfectgym.views.dialog.DialogState
import com.talsatro.perfectgym.views.dialog.confirmation.confirmationDialog
import com.talsatro.perfectgym.widget.FullProgressDashboard
import org.threeten.bp.Instant

/**
 * The competition card of the info tab, like the one on the club games list: the user's score
 * while it runs, the final rank (a trophy) once it ended, the days to the start or to the end,
 * rank and participants, the period, and the invite button while a joined competition runs.
 * Null until the competition is known.
 */
internal fun competitionDashboardState(competition: Competition?, currentTime: Instant?, units: Units): FullProgressDashboard.State? =
    competition?.run {
        // getState decides the phase from the current time; every choice below keys off it.
        val state = getState(currentTime)
        val ended = state == CompetitionState.ENDED
        // Counts days to startDate before the start and to endDate afterwards. A null time gives
        // no count, and takeIf keeps only counts of zero or more, so a negative result leaves the
        // bottom line empty while the competition is not ended.
        val daysLeft = currentTime?.let { now ->
            daysBetween(now, (if (state == CompetitionState.NOT_STARTED) startDate else endDate).toInstant())
        }?.takeIf { it >= 0 }
        // While not ended, the middle shows the activity total in the user's units, with a missing
        // value counted as 0. Once ended, it shows the leaderboard position as an ordinal, or
        // nothing when there is no position. The invite button appears only when competitionJoinId
        // is set and the competition has not ended.
        FullProgressDashboard.State(
            name = name,
            target = formatGoalSummary(startDate.toInstant(), endDate.toInstant()),
            trophy = ended,
            titleMiddle = if (ended) leaderboardPosition?.toOrdinal() else formatValue(targetActivityType, activityValue ?: 0, units),
            subtitleMiddle = DI.translate(if (ended) R.string.android_club_games_overall_result else R.string.android_club_games_overall_progress),
            subtitleBottom = if (ended) DI.translate(R.string.android_club_games_ended)
            else daysLeft?.let { DI.translate(R.plurals.android_club_games_exact_days_left, it, it) },
            table = listOfNotNull(
                leaderboardPosition?.let {
                    // Each table row pairs a value with its label; listOfNotNull leaves out a row
                    // whose position or participant count is null.
                    DI.translate(R.string.android_club_games_challenge_leaderboard_position, null, it) to
                        DI.translate(R.string.android_club_games_competition_leaderboard)
                },
                participantsCount?.let { it.toString() to DI.translate(R.string.android_club_games_participants) }
            ),
            button = inviteLabel.takeIf { competitionJoinId != null && !ended }
        )
    }

/**
 * Asks before the user leaves the competition; confirming leaves it.
 */
internal val confirmation: DialogState<*>
    get() = confirmationDialog(
        title = "${DI.translate(R.string.android_common_dialog_button_quit)} ${DI.translate(R.string.android_club_games_competition)}?",
        confirmText = DI.translate(R.string.android_common_dialog_button_quit)
    )
