/*
 * Lets through only ChooseCompetition events whose competitionId equals TEAM_COMPETITION_ID.
 */
package com.talsatro.perfectgym.clubgames

import com.talsatro.perfectgym.data.AppEvent.User.Games.ChooseCompetition
import io.reactivex.functions.Predicate

internal object TeamCompetitionFilter : Predicate<ChooseCompetition> {
    override fun test(it: ChooseCompetition) = it.competitionId == TEAM_COMPETITION_ID
}
