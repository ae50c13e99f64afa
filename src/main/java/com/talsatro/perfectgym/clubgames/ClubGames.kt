/*
 * Defines the club games screen's contract: an immutable State snapshot and the Event values sent
 * to its model.
 */
package com.talsatro.perfectgym.clubgames

import com.talsatro.perfectgym.data.ActiveChallenge
import com.talsatro.perfectgym.data.AvailableChallenge
import com.talsatro.perfectgym.data.Competition
import com.talsatro.perfectgym.data.PastChallenge
import com.talsatro.perfectgym.data.Units
import org.threeten.bp.Instant

interface ClubGames {
    /**
     * Every field has a default, so State() is the empty, not-in-progress starting value;
     * selectedCompetition is held apart from competition and teamCompetition.
     */
    data class State(
        val inProgress: Boolean = false,
        val currentTime: Instant? = null,
        val activeChallenges: List<ActiveChallenge> = emptyList(),
        val availableChallenges: List<AvailableChallenge> = emptyList(),
        val pastChallenges: List<PastChallenge> = emptyList(),
        val competition: Competition? = null,
        val teamCompetition: Competition? = null,
        val selectedCompetition: Competition? = null,
        val units: Units = Units()
    )

    /**
     * Being sealed, a when over Event can cover all three cases without an else branch.
     */
    sealed class Event {
        data class ChooseChallengeEvent(val challengeId: Long) : Event()
        data class ChooseCompetitionEvent(val competitionId: Long) : Event()
        /**
         * Carries no data, so one shared object instance serves every refresh request.
         */
        object RefreshClubGamesEvent : Event()
    }
}
