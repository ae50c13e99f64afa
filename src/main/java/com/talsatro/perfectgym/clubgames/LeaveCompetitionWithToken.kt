/*
 * Pairs a DropCompetition request with userToken.value, which unwraps the Optional into the
 * nullable String side of the pair for the later leave call.
 */
package com.talsatro.perfectgym.clubgames

import com.talsatro.perfectgym.data.AppEvent.User.Games.DropCompetition
import com.talsatro.perfectgym.util.Optional
import io.reactivex.functions.BiFunction

internal object LeaveCompetitionWithToken : BiFunction<DropCompetition, Optional<String>, Pair<DropCompetition, String?>> {
    override fun apply(request: DropCompetition, userToken: Optional<String>) = request to userToken.value
}
