/*
 * Derives a competition's phase and whether it can be joined at a given time.
 */
package com.talsatro.perfectgym.clubgames.competition

import com.talsatro.perfectgym.data.Competition
import com.talsatro.perfectgym.util.toInstant
import org.threeten.bp.Instant

fun Competition.getState(currentTime: Instant?): CompetitionState = when {
    // The type "Ended" is checked first. A null time, or a time at or after the start, gives
    // IN_PROGRESS.
    type == "Ended" -> CompetitionState.ENDED
    currentTime?.isBefore(startDate.toInstant()) == true -> CompetitionState.NOT_STARTED
    else -> CompetitionState.IN_PROGRESS
}

fun Competition.isAvailableToJoin(currentTime: Instant?): Boolean =
    competitionJoinId == null && (currentTime?.let { it < signUpDueDate.toInstant() } ?: false)
