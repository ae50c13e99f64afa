/*
 * Unwraps a LocationUpdate event to the Location it carries, so downstream work handles plain
 * locations.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.Location
import io.reactivex.functions.Function

internal object LocationUpdateMapper : Function<AppEvent.System.LocationUpdate, Location> {

    override fun apply(it: AppEvent.System.LocationUpdate): Location = it.location
}
