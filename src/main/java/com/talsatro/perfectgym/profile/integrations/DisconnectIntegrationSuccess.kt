/*
 * Maps any EmptyResponse to ApiResult.Success wrapping the EmptyResponse singleton object. The
 * incoming argument is never read.
 */
package com.talsatro.perfectgym.profile.integrations

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.EmptyResponse

import io.reactivex.functions.Function

object DisconnectIntegrationSuccess : Function<EmptyResponse, ApiResult<EmptyResponse>> {
    override fun apply(emptyResponse: EmptyResponse) = ApiResult.Success(EmptyResponse)
}
