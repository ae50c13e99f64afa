/*
 * Wraps a thrown error in ApiResult.Failure with false as its second argument, so a failed
 * configuration switch is emitted as a result value.
 */
package com.talsatro.perfectgym.profile.integrations

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.EmptyResponse
import io.reactivex.functions.Function

internal object SwitchConfigurationFailure : Function<Throwable, ApiResult<EmptyResponse>> {

    override fun apply(it: Throwable): ApiResult<EmptyResponse> = ApiResult.Failure(it, false)
}
