/*
 * Returns false for every reset-password result, success or failure alike; ResetPasswordStarted
 * returns true, so together they yield a Boolean flag.
 */
package com.talsatro.perfectgym.auth

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.EmptyResponse
import io.reactivex.functions.Function

internal object ResetPasswordFinished : Function<ApiResult<EmptyResponse>, Boolean> {

    override fun apply(it: ApiResult<EmptyResponse>): Boolean = false
}
