/*
 * Discards the incoming id and returns a failure with the translated not-logged message, typed as
 * ApiResult<String> to match the streaming-link mappers.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.appresult.ApiResult
import io.reactivex.functions.Function

internal object NotLoggedStreamingLinkFailure : Function<Long, ApiResult.Failure<String>> {

    override fun apply(t: Long): ApiResult.Failure<String> =
        ApiResult.Failure(DI.translate(R.string.android_error_not_logged))
}
