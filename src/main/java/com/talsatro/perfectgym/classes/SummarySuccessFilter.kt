/*
 * Accepts a Summary state only when its result is a FetchDataResult.Success. It is the counterpart
 * of SummaryFailuresFilter, which checks for Failure instead.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.appresult.FetchDataResult
import com.talsatro.perfectgym.classes.booking.ClassesBookingFlow

import io.reactivex.functions.Predicate

object SummarySuccessFilter : Predicate<ClassesBookingFlow.State.Summary> {
    override fun test(it: ClassesBookingFlow.State.Summary): Boolean = it.result is FetchDataResult.Success
}
