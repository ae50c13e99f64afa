/*
 * Ignores the incoming Long and always returns an ApiResult.Failure from the translated
 * android_error_not_logged resource, typed as EmptyResponse like RateSuccessMapper and
 * RateErrorMapper.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.EmptyResponse
import io.reactivex.functions.Function

internal object NotLoggedRateFailure : Function<Long, ApiResult.Failure<EmptyResponse>> {

    override fun apply(t: Long): ApiResult.Failure<EmptyResponse> =
        ApiResult.Failure(DI.translate(R.string.android_error_not_logged))
}
