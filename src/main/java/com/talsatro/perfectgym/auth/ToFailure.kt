/*
 * Wraps any throwable in an ApiResult.Failure typed for AuthorizeResponse, so an error can travel
 * onward as an ordinary failure value.
 */
package com.talsatro.perfectgym.auth

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.AuthorizeResponse
import io.reactivex.functions.Function

private object ToFailure : Function<Throwable, ApiResult.Failure<AuthorizeResponse>> {

    override fun apply(it: Throwable) = ApiResult.Failure<AuthorizeResponse>(it)
}
