/*
 * Takes the password from a Register event and wraps it with getOptional; it is the counterpart of
 * ClearPassword, which replaces the value with null.
 */
package com.talsatro.perfectgym.auth

import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.getOptional
import io.reactivex.functions.Function

private object RegisterPassword : Function<AppEvent.User.Auth.Register, Optional<String>> {

    override fun apply(it: AppEvent.User.Auth.Register) = getOptional(it.password)
}
