/*
 * Turns any Throwable into an ApiResult.Failure that holds its message, the throwable itself and
 * its code, so an error becomes a result value.
 */
package com.talsatro.perfectgym.profile.integrations

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.EmptyResponse
import com.talsatro.perfectgym.entitiesendpoint.utils.code

import io.reactivex.functions.Function

object ConnectIntegrationFailure : Function<Throwable, ApiResult<EmptyResponse>> {
    override fun apply(throwable: Throwable): ApiResult<EmptyResponse> =
        throwable.run { ApiResult.Failure(message, this, code) }
}
