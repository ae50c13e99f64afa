/*
 * Maps any registration error to ApiResult.Failure holding the same Throwable, so errors travel as
 * result values just as successes do.
 */
package com.talsatro.perfectgym.auth

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.AuthorizeResponse
import io.reactivex.functions.Function

internal object RegisterFailure : Function<Throwable, ApiResult<AuthorizeResponse>> {

    override fun apply(e: Throwable): ApiResult<AuthorizeResponse> = ApiResult.Failure(e)
}
