/*
 * Ignores the incoming Long and always returns an ApiResult.Failure built from DI.translate of the
 * android_error_not_logged string resource, typed as an EmptyResponse result.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.EmptyResponse
import io.reactivex.functions.Function

internal object NotLoggedDismissFailure : Function<Long, ApiResult.Failure<EmptyResponse>> {

    override fun apply(t: Long): ApiResult.Failure<EmptyResponse> =
        ApiResult.Failure(DI.translate(R.string.android_error_not_logged))
}
