/*
 * RxJava mapper that wraps any error in a one-argument ApiResult.Failure, without the explicit
 * false the refresh variant passes.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.EmptyResponse

import io.reactivex.functions.Function

internal object ThrowableToFailure : Function<@JvmSuppressWildcards Throwable, ApiResult<EmptyResponse>> {
    override fun apply(error: Throwable): ApiResult<EmptyResponse> = ApiResult.Failure(error)
}
