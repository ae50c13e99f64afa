/*
 * Turns a resend-email error into a CallResult by wrapping it as ApiResult.Failure<Any>, since no
 * typed payload is involved.
 */
package com.talsatro.perfectgym.auth

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.appresult.CallResult
import io.reactivex.functions.Function

internal object ResendEmailErrorToResult : Function<Throwable, CallResult> {

    override fun apply(e: Throwable): CallResult = ApiResult.Failure<Any>(e)
}
