/*
 * Converts the string payload of a successful API result into a verify-email action and wraps it
 * in an Optional.
 */
package com.talsatro.perfectgym.navigation

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.entitiesendpoint.responses.VerifyEmailGoApiResult
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.getOptional

import io.reactivex.functions.Function

internal object VerifyLoginActionMapper : Function<ApiResult.Success<String>, Optional<VerifyEmailGoApiResult.Action>> {
    /**
     * The lookup's result goes through getOptional, so later stages receive an Optional rather
     * than the raw value.
     */
    override fun apply(it: ApiResult.Success<String>) = VerifyEmailGoApiResult.Action.fromValue(it.data).getOptional()
}
