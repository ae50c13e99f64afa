/*
 * Predicate that passes only successful booking-info fetch results whose data reports signedUp as
 * true. All other results are filtered out.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.appresult.FetchDataResult
import com.talsatro.perfectgym.data.ClassBookingInfo
import io.reactivex.functions.Predicate

private object SignedUpPredicate : Predicate<FetchDataResult.Success<ClassBookingInfo>> {
    override fun test(it: FetchDataResult.Success<ClassBookingInfo>) = it.data.signedUp
}
