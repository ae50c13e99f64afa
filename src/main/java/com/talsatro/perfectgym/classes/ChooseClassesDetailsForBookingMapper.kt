/*
 * Wraps a Long identifier into the app event that chooses classes details for booking, for use as
 * an RxJava mapping function.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.data.AppEvent
import io.reactivex.functions.Function

private object ChooseClassesDetailsForBookingMapper : Function<Long, AppEvent.User.Classes.ChooseClassesDetailsForBooking> {
    override fun apply(it: Long) = AppEvent.User.Classes.ChooseClassesDetailsForBooking(it)
}
