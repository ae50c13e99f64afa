/*
 * Maps each DropChallenge user event to true, the counterpart of DropChallengeFinished, which
 * yields false.
 */
package com.talsatro.perfectgym.clubgames

import com.talsatro.perfectgym.data.AppEvent

import io.reactivex.functions.Function

internal object DropChallengeStarted : Function<AppEvent.User.Games.DropChallenge, Boolean> {
    override fun apply(it: AppEvent.User.Games.DropChallenge): Boolean = true
}
