/*
 * Ignores the contents of each RequestFacebookToken event and always returns getOptional(null), so
 * every Facebook token request yields the same Optional whatever the event holds.
 */
package com.talsatro.perfectgym.auth

import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.getOptional
import io.reactivex.functions.Function

internal object ProvidedEmailEmptyOptional : Function<AppEvent.User.Auth.RequestFacebookToken, Optional<Nothing?>> {

    override fun apply(it: AppEvent.User.Auth.RequestFacebookToken): Optional<Nothing?> = getOptional(null)
}
