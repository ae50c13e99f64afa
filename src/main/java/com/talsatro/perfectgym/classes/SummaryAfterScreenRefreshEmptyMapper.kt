/*
 * Maps any booking flow event to an Optional built from null through the optional extension. The
 * event's contents are ignored entirely, and the result is typed Optional<Any>.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.classes.booking.ClassesBookingFlow
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.optional

import io.reactivex.functions.Function

object SummaryAfterScreenRefreshEmptyMapper : Function<ClassesBookingFlow.Event, Optional<Any>> {
    override fun apply(it: ClassesBookingFlow.Event): Optional<Any> = null.optional
}
