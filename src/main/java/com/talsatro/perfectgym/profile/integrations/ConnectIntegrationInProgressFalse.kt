/*
 * Maps every connect result to false, whether success or failure, so the in-progress flag drops
 * once the request finishes.
 */
package com.talsatro.perfectgym.profile.integrations

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.EmptyResponse
import io.reactivex.functions.Function

internal object ConnectIntegrationInProgressFalse : Function<ApiResult<EmptyResponse>, Boolean> {

    override fun apply(it: ApiResult<EmptyResponse>): Boolean = false
}
