/*
 * Maps each DropCompetition user event to true, pairing with LeaveCompetitionFinished, which
 * yields false.
 */
package com.talsatro.perfectgym.clubgames

import com.talsatro.perfectgym.data.AppEvent

import io.reactivex.functions.Function

internal object LeaveCompetitionStarted : Function<AppEvent.User.Games.DropCompetition, Boolean> {
    override fun apply(it: AppEvent.User.Games.DropCompetition): Boolean = true
}
