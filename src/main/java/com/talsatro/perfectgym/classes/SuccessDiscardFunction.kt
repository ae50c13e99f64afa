/*
 * Maps a successful booking-info fetch result to Unit and discards its data. The Unit output fits
 * the Unit-to-Boolean mappers in this package.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.appresult.FetchDataResult
import com.talsatro.perfectgym.data.ClassBookingInfo
import io.reactivex.functions.Function

private object SuccessDiscardFunction : Function<FetchDataResult.Success<ClassBookingInfo>, Unit> {
    override fun apply(it: FetchDataResult.Success<ClassBookingInfo>) {}
}
