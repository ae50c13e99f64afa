/*
 * Turns a JoinChallengeResponse into an ApiResult.Success that carries only the challengeJoinId
 * taken from the response.
 */
package com.talsatro.perfectgym.clubgames

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.JoinChallengeResponse
import io.reactivex.functions.Function

internal object ChallengeJoinSuccess : Function<JoinChallengeResponse, ApiResult<Long>> {
    override fun apply(it: JoinChallengeResponse) = ApiResult.Success(it.challengeJoinId)
}
