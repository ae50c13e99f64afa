/*
 * Extracts the isEmailConfirmed flag from a successful authorization response and wraps it with
 * getOptional; the parameter type admits only Success, so a Failure can never be passed here.
 */
package com.talsatro.perfectgym.auth

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.AuthorizeResponse
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.getOptional
import io.reactivex.functions.Function

private object EmailConfirmedOptional : Function<ApiResult.Success<AuthorizeResponse>, Optional<Boolean>> {

    override fun apply(it: ApiResult.Success<AuthorizeResponse>) = getOptional(it.data.isEmailConfirmed)
}
