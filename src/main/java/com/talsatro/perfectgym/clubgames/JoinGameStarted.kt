/*
 * Maps each JoinGame user event to true; JoinGameFinished maps the API result to false.
 */
package com.talsatro.perfectgym.clubgames

import com.talsatro.perfectgym.data.AppEvent

import io.reactivex.functions.Function

internal object JoinGameStarted : Function<AppEvent.User.Games.JoinGame, Boolean> {
    override fun apply(it: AppEvent.User.Games.JoinGame): Boolean = true
}
