/*
 * Pairs a DropChallenge request with userToken.value, which unwraps the Optional into the nullable
 * String side of the pair.
 */
package com.talsatro.perfectgym.clubgames

import com.talsatro.perfectgym.data.AppEvent.User.Games.DropChallenge
import com.talsatro.perfectgym.util.Optional
import io.reactivex.functions.BiFunction

internal object DropChallengeWithToken : BiFunction<DropChallenge, Optional<String>, Pair<DropChallenge, String?>> {
    override fun apply(request: DropChallenge, userToken: Optional<String>) = request to userToken.value
}
