/*
 * Wraps the first component of PtOverlappingData in a ClassesBookingFlow StartBooking event, so
 * the data enters the booking flow as that flow's own event type.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.classes.booking.ClassesBookingFlow

import io.reactivex.functions.Function

object StartBookingEventFlowMapper : Function<PtOverlappingData, ClassesBookingFlow.Event.StartBooking> {
    override fun apply(data: PtOverlappingData): ClassesBookingFlow.Event.StartBooking = ClassesBookingFlow.Event.StartBooking(data.component1())
}
