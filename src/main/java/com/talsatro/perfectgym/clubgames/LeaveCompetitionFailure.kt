/*
 * Wraps a Throwable in an ApiResult.Failure typed for the EmptyResponse result of leaving a
 * competition.
 */
package com.talsatro.perfectgym.clubgames

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.EmptyResponse
import io.reactivex.functions.Function

internal object LeaveCompetitionFailure : Function<Throwable, ApiResult<EmptyResponse>> {
    override fun apply(it: Throwable) = ApiResult.Failure<EmptyResponse>(it)
}
