/*
 * Predicate that passes every booking flow event except Answer events, which it rejects with a
 * type check.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.classes.booking.ClassesBookingFlow
import io.reactivex.functions.Predicate

private object NonAnswerEventPredicate : Predicate<ClassesBookingFlow.Event> {
    override fun test(it: ClassesBookingFlow.Event) = it !is ClassesBookingFlow.Event.Answer
}
