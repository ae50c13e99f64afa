/*
 * Discards the incoming Boolean and returns Unit, so only the fact that a value arrived is kept as
 * a signal.
 */
package com.talsatro.perfectgym.classes

import io.reactivex.functions.Function

object ScreenRefreshAfterBookingStartedMapper : Function<Boolean, Unit> {
    override fun apply(it: Boolean): Unit = Unit
}
