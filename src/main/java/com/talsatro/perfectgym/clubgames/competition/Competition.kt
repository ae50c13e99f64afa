/*
 * Declares the competition screen's contract: the State a model publishes for the screen to draw
 * and the Events the screen sends back, plus a three-value phase of a competition in time.
 */
package com.talsatro.perfectgym.clubgames.competition

import com.talsatro.perfectgym.data.ClubGameDetailType
import com.talsatro.perfectgym.data.CompetitionDetails
import com.talsatro.perfectgym.data.Units
import org.threeten.bp.Instant

/**
 * The interface has no members of its own; it only groups State and Event under the Competition
 * name.
 */
interface Competition {

    /**
     * The competition screen's state; null details or time mean they have not arrived yet.
     */
    data class State(
        val competitionDetails: CompetitionDetails? = null,
        val currentTime: Instant? = null,
        val isInProgress: Boolean = false,
        val units: Units = Units(),
        val showTeamPicker: Boolean = false,
        val selectedTeamId: Long? = null,
        val isLeaveCompetitionDialogVisible: Boolean = false
    )

    /**
     * What the user does on the competition screen.
     */
    sealed class Event {
        /**
         * Carries which detail section (description, prizes or rules) the user opened.
         */
        data class ChooseDetail(val type: ClubGameDetailType) : Event()
        object Invite : Event()
        object Join : Event()
        data class TeamJoin(val teamId: Long) : Event()
        object HideTeamPicker : Event()
        object Leave : Event()
        object ConfirmLeave : Event()
        object CancelLeave : Event()
    }
}

/**
 * Where a competition is in time.
 */
enum class CompetitionState { NOT_STARTED, IN_PROGRESS, ENDED }
