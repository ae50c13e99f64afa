/*
 * Takes the fetch result from a booking Summary state and wraps it with getOptional. It uses as?,
 * so any result that is not a Success becomes null before wrapping.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.appresult.FetchDataResult
import com.talsatro.perfectgym.classes.booking.ClassesBookingFlow
import com.talsatro.perfectgym.data.ClassBookingInfo
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.getOptional
import io.reactivex.functions.Function

private object SuccessOptionalMapper : Function<ClassesBookingFlow.State.Summary, Optional<FetchDataResult.Success<ClassBookingInfo>>> {
    override fun apply(it: ClassesBookingFlow.State.Summary): Optional<FetchDataResult.Success<ClassBookingInfo>> =
        (it.result as? FetchDataResult.Success<ClassBookingInfo>).getOptional()
}
