/*
 * Turns a classes-screen booking answer into the booking flow's Answer event, carrying its confirm
 * flag across unchanged.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.classes.booking.ClassesBookingFlow
import io.reactivex.functions.Function

private object BookingAnswerMapper : Function<Classes.Event.BookingAnswer, ClassesBookingFlow.Event.Answer> {
    override fun apply(it: Classes.Event.BookingAnswer) = ClassesBookingFlow.Event.Answer(it.confirm)
}
