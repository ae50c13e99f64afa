/*
 * Maps each Login event to a constant true, ignoring everything the event carries.
 */
package com.talsatro.perfectgym.auth

import com.talsatro.perfectgym.data.AppEvent
import io.reactivex.functions.Function

private object LoginInProgress : Function<AppEvent.User.Auth.Login, Boolean> {

    override fun apply(it: AppEvent.User.Auth.Login) = true
}
