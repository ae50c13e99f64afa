/*
 * Wraps the AuthorizeResponse returned by registration in ApiResult.Success without changing it;
 * RegisterFailure covers the error side with the same type.
 */
package com.talsatro.perfectgym.auth

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.AuthorizeResponse
import io.reactivex.functions.Function

internal object RegisterSuccess : Function<AuthorizeResponse, ApiResult<AuthorizeResponse>> {

    override fun apply(it: AuthorizeResponse): ApiResult<AuthorizeResponse> = ApiResult.Success(it)
}
