/*
 * Maps every authorization result, whether success or failure, to a constant false and ignores its
 * content entirely.
 */
package com.talsatro.perfectgym.auth

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.AuthorizeResponse
import io.reactivex.functions.Function

private object AuthorizeResultNotInProgress : Function<ApiResult<AuthorizeResponse>, Boolean> {

    override fun apply(it: ApiResult<AuthorizeResponse>) = false
}
