/*
 * Maps each Register event to a constant true, ignoring its password and other contents.
 */
package com.talsatro.perfectgym.auth

import com.talsatro.perfectgym.data.AppEvent
import io.reactivex.functions.Function

private object RegisterInProgress : Function<AppEvent.User.Auth.Register, Boolean> {

    override fun apply(it: AppEvent.User.Auth.Register) = true
}
