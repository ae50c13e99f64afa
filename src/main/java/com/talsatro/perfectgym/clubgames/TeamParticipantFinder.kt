/*
 * Searches TEAMS for the entry whose id equals the event's teamId. It returns the first match, or
 * null when no team matches.
 */
package com.talsatro.perfectgym.clubgames

import com.talsatro.perfectgym.data.AppEvent.User.Games.JoinTeamCompetition
import com.talsatro.perfectgym.data.CompetitionParticipant
import io.reactivex.functions.Function

internal object TeamParticipantFinder : Function<JoinTeamCompetition, CompetitionParticipant?> {
    override fun apply(event: JoinTeamCompetition) = TEAMS.firstOrNull { it.id == event.teamId }
}
