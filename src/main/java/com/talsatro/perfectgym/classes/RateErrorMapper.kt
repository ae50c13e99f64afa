/*
 * Wraps any rating error into ApiResult.Failure with a second argument of false, unlike
 * DismissErrorMapper and StreamingLinkErrorMapper, which pass only the error.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.EmptyResponse
import io.reactivex.functions.Function

internal object RateErrorMapper : Function<Throwable, ApiResult<EmptyResponse>> {

    override fun apply(e: Throwable): ApiResult<EmptyResponse> =
        ApiResult.Failure(e, false)
}
