/*
 * Maps a value of any type to Unit, keeping only the signal.
 */
package com.talsatro.perfectgym.classes

import io.reactivex.functions.Function

internal object FetchBookingsTriggerConsumer : Function<Any, Unit> {
    override fun apply(it: Any) = Unit
}
