/*
 * Maps each Logout event to Unit, keeping only the fact that a logout happened.
 */
package com.talsatro.perfectgym.auth

import com.talsatro.perfectgym.data.AppEvent
import io.reactivex.functions.Function

private object LogoutIgnorer : Function<AppEvent.User.Auth.Logout, Unit> {

    override fun apply(it: AppEvent.User.Auth.Logout) = Unit
}
