/*
 * Builds team competition details by passing a participant's activityValue and position to
 * teamCompetitionDetailsActive, then wraps the result in Optional. No other participant field is
 * read.
 */
package com.talsatro.perfectgym.clubgames

import com.talsatro.perfectgym.data.CompetitionDetails
import com.talsatro.perfectgym.data.CompetitionParticipant
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.optional
import io.reactivex.functions.Function

internal object TeamCompetitionDetailsMapper : Function<CompetitionParticipant, Optional<CompetitionDetails>> {
    override fun apply(it: CompetitionParticipant) = teamCompetitionDetailsActive(it.activityValue, it.position).optional
}
