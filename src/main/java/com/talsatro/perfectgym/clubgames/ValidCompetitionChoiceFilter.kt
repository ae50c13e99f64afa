/*
 * Predicate that rejects ChooseCompetition events whose competitionId is -1 and passes every other
 * id, zero and other negatives included.
 */
package com.talsatro.perfectgym.clubgames

import com.talsatro.perfectgym.data.AppEvent

import io.reactivex.functions.Predicate

internal object ValidCompetitionChoiceFilter : Predicate<AppEvent.User.Games.ChooseCompetition> {
    override fun test(it: AppEvent.User.Games.ChooseCompetition): Boolean = it.competitionId != -1L
}
