/*
 * Wraps a verify-email error as ApiResult.Failure, matching the ApiResult<String> type of
 * VerifyEmailActionToSuccess.
 */
package com.talsatro.perfectgym.auth

import com.talsatro.perfectgym.appresult.ApiResult
import io.reactivex.functions.Function

internal object VerifyEmailErrorToFailure : Function<Throwable, ApiResult<String>> {

    override fun apply(it: Throwable): ApiResult<String> = ApiResult.Failure(it)
}
