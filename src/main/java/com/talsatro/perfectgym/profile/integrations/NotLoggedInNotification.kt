/*
 * Maps a Unit signal to a Notify whose text is the not-logged-in error string. The text is looked
 * up through DI.translate on each call.
 */
package com.talsatro.perfectgym.profile.integrations

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.data.Notify

import io.reactivex.functions.Function

import kotlin.Unit

object NotLoggedInNotification : Function<Unit, Notify> {
    override fun apply(it: Unit) = Notify(DI.translate(R.string.android_error_not_logged))
}
