/*
 * Wraps the email carried by an EmailProvided event with getOptional, producing the same
 * Optional<String> shape that EmailFromDbOptional and LogoutClearsEmail emit.
 */
package com.talsatro.perfectgym.auth

import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.getOptional
import io.reactivex.functions.Function

private object ProvidedEmail : Function<AppEvent.User.Auth.EmailProvided, Optional<String>> {

    override fun apply(it: AppEvent.User.Auth.EmailProvided) = getOptional(it.email)
}
