/*
 * Maps every Summary state to false regardless of its result, so SummarySuccessAfterRefreshFilter,
 * which passes only true, would reject it.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.classes.booking.ClassesBookingFlow

import io.reactivex.functions.Function

object SummarySuccessAfterRefreshFalseMapper : Function<ClassesBookingFlow.State.Summary, Boolean> {
    override fun apply(it: ClassesBookingFlow.State.Summary): Boolean = false
}
