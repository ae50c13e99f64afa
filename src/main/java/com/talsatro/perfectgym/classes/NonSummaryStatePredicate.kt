/*
 * Predicate that passes every booking flow state except Summary, rejecting Summary and any subtype
 * through a type check.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.classes.booking.ClassesBookingFlow
import io.reactivex.functions.Predicate

private object NonSummaryStatePredicate : Predicate<ClassesBookingFlow.State> {
    override fun test(it: ClassesBookingFlow.State) = it !is ClassesBookingFlow.State.Summary
}
