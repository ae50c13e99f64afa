/*
 * Converts competition data into leaderboard display values: a translated heading for each
 * CompetitionState, and one LeaderboardUser row per participant, kept in the list's order.
 */
package com.talsatro.perfectgym.clubgames.competition

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.data.name
import com.talsatro.perfectgym.units.formatValue
import com.talsatro.perfectgym.widget.LeaderboardView

/**
 * The when has no else branch, so a new CompetitionState value will not compile until it is given
 * a heading.
 */
internal val com.talsatro.perfectgym.clubgames.competition.CompetitionState.text: kotlin.String
    get() = when (this) {
        com.talsatro.perfectgym.clubgames.competition.CompetitionState.NOT_STARTED ->
            DI.translate(R.string.android_club_games_competition_leaderboard_starts_soon)
        com.talsatro.perfectgym.clubgames.competition.CompetitionState.IN_PROGRESS ->
            DI.translate(R.string.android_club_games_competition_leaderboard_current_ranking)
        com.talsatro.perfectgym.clubgames.competition.CompetitionState.ENDED ->
            DI.translate(R.string.android_club_games_competition_leaderboard_hall_of_fame)
    }

/**
 * The highlight flag is true only when selectedUserId is non-null and equals the participant id,
 * so a null selection marks no row.
 */
internal fun kotlin.collections.List<com.talsatro.perfectgym.data.CompetitionParticipant>.toLeaderboardUsers(
    competition: com.talsatro.perfectgym.data.Competition?,
    units: com.talsatro.perfectgym.data.Units?,
    selectedUserId: kotlin.Long?
): kotlin.collections.List<com.talsatro.perfectgym.widget.LeaderboardView.LeaderboardUser> = map { participantData ->
    LeaderboardView.LeaderboardUser(
        participantData.id,
        selectedUserId?.let { it == participantData.id } ?: false,
        participantData.position,
        participantData.name,
        competition?.run { formatValue(targetActivityType, participantData.activityValue, units) }
            ?: "",
        participantData.photoUrl,
        true
    )
}
