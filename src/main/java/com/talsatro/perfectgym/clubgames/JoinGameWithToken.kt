/*
 * Pairs a JoinGame event with userToken.value, which unwraps the Optional into the nullable String
 * side of the pair.
 */
package com.talsatro.perfectgym.clubgames

import com.talsatro.perfectgym.data.AppEvent.User.Games.JoinGame
import com.talsatro.perfectgym.util.Optional
import io.reactivex.functions.BiFunction

internal object JoinGameWithToken : BiFunction<JoinGame, Optional<String>, Pair<JoinGame, String?>> {
    override fun apply(event: JoinGame, userToken: Optional<String>) = event to userToken.value
}
