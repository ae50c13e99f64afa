/*
 * Turns any successful empty-response result into a Navigate built from BACK and false. The
 * result's data is never read.
 */
package com.talsatro.perfectgym.profile.integrations

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.EmptyResponse
import com.talsatro.perfectgym.data.Navigate
import com.talsatro.perfectgym.util.BACK

import io.reactivex.functions.Function

object NavigateBackAfterSuccess : Function<ApiResult.Success<EmptyResponse>, Navigate> {
    override fun apply(it: ApiResult.Success<EmptyResponse>) = Navigate(BACK, false)
}
