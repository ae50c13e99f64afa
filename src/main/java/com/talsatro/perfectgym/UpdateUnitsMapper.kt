/*
 * Pulls the new Units out of an UpdateUnits settings event, so downstream code receives the Units
 * directly.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.Units
import io.reactivex.functions.Function

internal object UpdateUnitsMapper : Function<AppEvent.User.Settings.UpdateUnits, Units> {

    override fun apply(it: AppEvent.User.Settings.UpdateUnits): Units = it.units
}
