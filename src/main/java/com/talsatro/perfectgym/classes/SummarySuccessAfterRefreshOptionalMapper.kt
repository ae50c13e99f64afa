/*
 * Wraps each booking flow Summary state in an Optional through the optional extension. The state
 * inside is kept unchanged, and no field of it is read.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.classes.booking.ClassesBookingFlow
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.optional

import io.reactivex.functions.Function

object SummarySuccessAfterRefreshOptionalMapper : Function<ClassesBookingFlow.State.Summary, Optional<ClassesBookingFlow.State.Summary>> {
    override fun apply(it: ClassesBookingFlow.State.Summary) = it.optional
}
