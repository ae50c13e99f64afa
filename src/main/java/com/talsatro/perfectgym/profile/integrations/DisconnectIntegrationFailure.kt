/*
 * Wraps any Throwable in an ApiResult.Failure built from its message, the throwable and its code,
 * turning a disconnect error into a value.
 */
package com.talsatro.perfectgym.profile.integrations

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.EmptyResponse
import com.talsatro.perfectgym.entitiesendpoint.utils.code

import io.reactivex.functions.Function

object DisconnectIntegrationFailure : Function<Throwable, ApiResult<EmptyResponse>> {
    override fun apply(throwable: Throwable): ApiResult<EmptyResponse> =
        throwable.run { ApiResult.Failure(message, this, code) }
}
