/*
 * Ignores the EmptyResponse of a reset-password call and returns the shared apiSuccessEmpty, so
 * every success yields that one value instead of wrapping the response.
 */
package com.talsatro.perfectgym.auth

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.appresult.apiSuccessEmpty
import com.talsatro.perfectgym.data.EmptyResponse
import io.reactivex.functions.Function

internal object ResetPasswordSuccess : Function<EmptyResponse, ApiResult<EmptyResponse>> {

    override fun apply(it: EmptyResponse): ApiResult<EmptyResponse> = apiSuccessEmpty
}
