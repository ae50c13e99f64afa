/*
 * RxJava mapper that wraps any error in ApiResult.Failure, always passing false as the second
 * argument alongside the throwable.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.EmptyResponse

import io.reactivex.functions.Function

internal object RefreshThrowableToFailure : Function<@JvmSuppressWildcards Throwable, ApiResult<EmptyResponse>> {
    override fun apply(error: Throwable): ApiResult<EmptyResponse> = ApiResult.Failure(error, false)
}
