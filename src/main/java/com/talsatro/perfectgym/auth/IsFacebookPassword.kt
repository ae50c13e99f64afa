/*
 * Reports whether a successful verify-email result's data string equals the action string of
 * VerifyEmailGoApiResult.Action.PASSWORD_FB; any other string yields false.
 */
package com.talsatro.perfectgym.auth

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.entitiesendpoint.responses.VerifyEmailGoApiResult
import io.reactivex.functions.Function

private object IsFacebookPassword : Function<ApiResult.Success<String>, Boolean> {

    override fun apply(it: ApiResult.Success<String>) = it.data == VerifyEmailGoApiResult.Action.PASSWORD_FB.action
}
