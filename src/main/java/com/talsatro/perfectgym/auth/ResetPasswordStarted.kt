/*
 * Maps each ResetPassword event to true regardless of its contents, the opposite of the false that
 * ResetPasswordFinished returns.
 */
package com.talsatro.perfectgym.auth

import com.talsatro.perfectgym.data.AppEvent
import io.reactivex.functions.Function

internal object ResetPasswordStarted : Function<AppEvent.User.Auth.ResetPassword, Boolean> {

    override fun apply(it: AppEvent.User.Auth.ResetPassword): Boolean = true
}
