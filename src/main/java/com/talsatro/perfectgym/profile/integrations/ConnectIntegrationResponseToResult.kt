/*
 * Converts a connect-integration response into an ApiResult<EmptyResponse> by returning its
 * asResult property. Whether the result is a success or a failure is decided by that property.
 */
package com.talsatro.perfectgym.profile.integrations

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.ConnectIntegrationResponse
import com.talsatro.perfectgym.data.EmptyResponse

import io.reactivex.functions.Function

object ConnectIntegrationResponseToResult : Function<ConnectIntegrationResponse, ApiResult<EmptyResponse>> {
    override fun apply(integrationResponse: ConnectIntegrationResponse) = integrationResponse.asResult
}
