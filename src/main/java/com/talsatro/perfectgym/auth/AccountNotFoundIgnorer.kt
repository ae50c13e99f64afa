/*
 * Maps any authorization failure to Unit, discarding its code and content so that only the fact
 * that a failure occurred remains.
 */
package com.talsatro.perfectgym.auth

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.AuthorizeResponse
import io.reactivex.functions.Function

private object AccountNotFoundIgnorer : Function<ApiResult.Failure<AuthorizeResponse>, Unit> {

    override fun apply(it: ApiResult.Failure<AuthorizeResponse>) = Unit
}
