/*
 * Maps a value of any type to Unit, discarding it entirely.
 */
package com.talsatro.perfectgym.classes

import io.reactivex.functions.Function

internal object RefreshRatingsTriggerConsumer : Function<Any, Unit> {
    override fun apply(it: Any) = Unit
}
