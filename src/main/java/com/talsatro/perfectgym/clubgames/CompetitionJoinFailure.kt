/*
 * Wraps a Throwable in an ApiResult.Failure typed to match the Long join-id success result.
 */
package com.talsatro.perfectgym.clubgames

import com.talsatro.perfectgym.appresult.ApiResult
import io.reactivex.functions.Function

internal object CompetitionJoinFailure : Function<Throwable, ApiResult<Long>> {
    override fun apply(it: Throwable) = ApiResult.Failure<Long>(it)
}
