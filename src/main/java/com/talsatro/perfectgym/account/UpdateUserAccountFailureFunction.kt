/*
 * Wraps an update-call Throwable in ApiResult.Failure, so errors flow on as values.
 */
package com.talsatro.perfectgym.account

import com.talsatro.perfectgym.appresult.ApiResult
import io.reactivex.functions.Function

object UpdateUserAccountFailureFunction : Function<Throwable, ApiResult<Long>> {
    override fun apply(it: Throwable): ApiResult<Long> {
        return ApiResult.Failure(it)
    }
}
