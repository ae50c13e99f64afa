/*
 * Wraps an AuthorizeResponse from email login in ApiResult.Success unchanged;
 * LoginWithEmailFailure produces the matching result type for errors.
 */
package com.talsatro.perfectgym.auth

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.AuthorizeResponse
import io.reactivex.functions.Function

internal object LoginWithEmailSuccess
    : Function<AuthorizeResponse, ApiResult<AuthorizeResponse>> {

    override fun apply(it: AuthorizeResponse): ApiResult<AuthorizeResponse> = ApiResult.Success(it)
}
