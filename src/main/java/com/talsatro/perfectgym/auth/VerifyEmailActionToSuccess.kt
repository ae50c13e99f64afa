/*
 * Wraps the action string of a verify-email Action in ApiResult.Success, so callers receive just
 * that string; errors go through VerifyEmailErrorToFailure instead.
 */
package com.talsatro.perfectgym.auth

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.entitiesendpoint.responses.VerifyEmailGoApiResult
import io.reactivex.functions.Function

internal object VerifyEmailActionToSuccess
    : Function<VerifyEmailGoApiResult.Action, ApiResult<String>> {

    override fun apply(it: VerifyEmailGoApiResult.Action): ApiResult<String> = ApiResult.Success(it.action)
}
