/*
 * Converts any error from the email login stream into an ApiResult.Failure holding that same
 * Throwable, so errors travel as ordinary result values.
 */
package com.talsatro.perfectgym.auth

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.AuthorizeResponse
import io.reactivex.functions.Function

internal object LoginWithEmailFailure
    : Function<Throwable, ApiResult<AuthorizeResponse>> {

    override fun apply(it: Throwable): ApiResult<AuthorizeResponse> = ApiResult.Failure(it)
}
