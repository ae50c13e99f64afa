/*
 * RxJava predicate that lets through only booking flow Answer events whose confirm flag is true.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.classes.booking.ClassesBookingFlow
import io.reactivex.functions.Predicate

private object ConfirmedAnswerPredicate : Predicate<ClassesBookingFlow.Event.Answer> {
    override fun test(it: ClassesBookingFlow.Event.Answer) = it.confirm
}
