/*
 * Wraps full class details in a ClassesBookingFlow StartUnbooking event. Unlike
 * StartBookingEventFlowMapper, it passes the whole details object rather than a single component.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.classes.booking.ClassesBookingFlow
import com.talsatro.perfectgym.data.FullClassesDetails

import io.reactivex.functions.Function

object StartUnbookingEventFlowMapper : Function<FullClassesDetails, ClassesBookingFlow.Event.StartUnbooking> {
    override fun apply(it: FullClassesDetails) = ClassesBookingFlow.Event.StartUnbooking(it)
}
