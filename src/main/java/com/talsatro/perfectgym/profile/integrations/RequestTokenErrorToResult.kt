/*
 * Wraps any thrown error in ApiResult.Failure, so the error can be emitted as a String result
 * value.
 */
package com.talsatro.perfectgym.profile.integrations

import com.talsatro.perfectgym.appresult.ApiResult
import io.reactivex.functions.Function

internal object RequestTokenErrorToResult : Function<Throwable, ApiResult<String>> {

    override fun apply(it: Throwable): ApiResult<String> = ApiResult.Failure(it)
}
