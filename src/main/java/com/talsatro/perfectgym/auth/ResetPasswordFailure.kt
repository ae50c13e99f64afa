/*
 * Wraps any reset-password error as ApiResult.Failure with the same Throwable, matching the
 * EmptyResponse result type that ResetPasswordSuccess produces.
 */
package com.talsatro.perfectgym.auth

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.EmptyResponse
import io.reactivex.functions.Function

internal object ResetPasswordFailure : Function<Throwable, ApiResult<EmptyResponse>> {

    override fun apply(it: Throwable): ApiResult<EmptyResponse> = ApiResult.Failure(it)
}
