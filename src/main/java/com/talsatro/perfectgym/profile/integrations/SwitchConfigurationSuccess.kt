/*
 * Maps any empty response from a configuration switch to apiSuccessEmpty, so every successful
 * switch emits that same result value.
 */
package com.talsatro.perfectgym.profile.integrations

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.appresult.apiSuccessEmpty
import com.talsatro.perfectgym.data.EmptyResponse
import io.reactivex.functions.Function

internal object SwitchConfigurationSuccess : Function<EmptyResponse, ApiResult<EmptyResponse>> {

    override fun apply(it: EmptyResponse): ApiResult<EmptyResponse> = apiSuccessEmpty
}
