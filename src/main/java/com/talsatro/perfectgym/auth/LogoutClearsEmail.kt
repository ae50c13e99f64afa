/*
 * On each Logout event, emits an Optional built from null in place of any email held earlier,
 * matching the Optional<String> shape of ProvidedEmail.
 */
package com.talsatro.perfectgym.auth

import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.getOptional
import io.reactivex.functions.Function

private object LogoutClearsEmail : Function<AppEvent.User.Auth.Logout, Optional<String>> {

    override fun apply(it: AppEvent.User.Auth.Logout) = getOptional<String>(null)
}
