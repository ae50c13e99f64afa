/*
 * Wraps each Location emitted by an RxJava stream in a LocationUpdate event, passing the value
 * through unchanged.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.Location

import io.reactivex.functions.Function

internal object LocationEventMapper : Function<Location, AppEvent.System.LocationUpdate> {

    override fun apply(it: Location): AppEvent.System.LocationUpdate = AppEvent.System.LocationUpdate(it)
}
