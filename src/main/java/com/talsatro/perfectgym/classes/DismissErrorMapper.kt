/*
 * Turns any Throwable from a dismiss call into an ApiResult.Failure carrying that same error, so
 * the error travels on as a value.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.EmptyResponse
import io.reactivex.functions.Function

internal object DismissErrorMapper : Function<Throwable, ApiResult<EmptyResponse>> {

    override fun apply(e: Throwable): ApiResult<EmptyResponse> =
        ApiResult.Failure(e)
}
