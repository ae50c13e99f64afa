/*
 * Turns a successful reset-password result, paired with an optional string, into a Navigate to
 * Screen.RESET_PASSWORD_SUCCESS.
 */
package com.talsatro.perfectgym.auth

import com.talsatro.perfectgym.Screen
import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.EmptyResponse
import com.talsatro.perfectgym.data.Navigate
import com.talsatro.perfectgym.util.Optional
import io.reactivex.functions.Function

internal object ResetPasswordNavigate
    : Function<Pair<ApiResult.Success<EmptyResponse>, Optional<String>>, Navigate> {

    // Both members of the pair are ignored, so every input produces the same destination and the
    // same two flags, true then false.
    override fun apply(it: Pair<ApiResult.Success<EmptyResponse>, Optional<String>>): Navigate =
        Navigate(Screen.RESET_PASSWORD_SUCCESS, true, false)
}
