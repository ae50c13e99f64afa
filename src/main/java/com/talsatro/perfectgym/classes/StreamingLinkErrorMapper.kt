/*
 * Wraps a streaming-link error into an ApiResult.Failure typed as String, keeping the error in the
 * stream as a value.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.appresult.ApiResult
import io.reactivex.functions.Function

internal object StreamingLinkErrorMapper : Function<Throwable, ApiResult<String>> {

    override fun apply(e: Throwable): ApiResult<String> =
        ApiResult.Failure(e)
}
