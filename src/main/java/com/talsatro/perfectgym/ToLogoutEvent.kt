/*
 * A singleton mapper that ignores the Failure it receives and always returns the same Logout event
 * object.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.appresult.Failure
import com.talsatro.perfectgym.data.AppEvent
import io.reactivex.functions.Function

internal object ToLogoutEvent : Function<Failure, AppEvent.User.Auth.Logout> by Function({ AppEvent.User.Auth.Logout })
