/*
 * Extracts the nullable class id from a StartBooking event, so a null id passes through unchanged.
 */
package com.talsatro.perfectgym.classes

import io.reactivex.functions.Function

object StartBookingClassIdMapper : Function<Classes.Event.StartBooking, Long?> {
    override fun apply(it: Classes.Event.StartBooking) = it.classesId
}
