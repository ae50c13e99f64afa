/*
 * Maps a ChooseCompetition event to Unit, discarding its contents so only the occurrence is kept.
 */
package com.talsatro.perfectgym.clubgames

import com.talsatro.perfectgym.data.AppEvent

import io.reactivex.functions.Function

internal object ChooseCompetitionConsumer : Function<AppEvent.User.Games.ChooseCompetition, Unit> {
    override fun apply(it: AppEvent.User.Games.ChooseCompetition) = Unit
}
