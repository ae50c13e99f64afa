/*
 * Maps every booking flow event to false, ignoring its kind and contents, to give a flag stream.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.classes.booking.ClassesBookingFlow
import io.reactivex.functions.Function

private object ScreenRefreshNotNeededMapper : Function<ClassesBookingFlow.Event, Boolean> {
    override fun apply(it: ClassesBookingFlow.Event) = false
}
