package com.talsatro.perfectgym.data.repo.fetchers

import com.talsatro.perfectgym.api.PerfectGymApi
import com.talsatro.perfectgym.appresult.FetchDataResult
import com.talsatro.perfectgym.data.repo.BookPtI
import com.talsatro.perfectgym.data.repo.CancelPtI
import com.talsatro.perfectgym.data.repo.mapToFetchDataResult
import com.talsatro.perfectgym.util.filterNotNull
import com.talsatro.perfectgym.util.mapToLatestFrom
import io.reactivex.Observable
import io.reactivex.rxkotlin.withLatestFrom

/**
 * Each trigger books a personal training with the latest params and the latest non-null token; the
 * result carries the id of the new booking. Like bookClass, nothing is stored here: the bookings
 * fetch picks the booking up.
 */
fun bookPersonalTraining(
    api: PerfectGymApi
): BookPtI.() -> Observable<FetchDataResult<Long>> = {
    triggerS.mapToLatestFrom(bookingParamsS)
        .withLatestFrom(tokenS.filterNotNull())
        .switchMapSingle { (params, token) ->
            api.bookPersonalTraining(token, params)
                .map { it.personalTrainingBookingId }
                .mapToFetchDataResult()
        }
}

/**
 * Each trigger cancels with the latest params; the result carries the id of the cancelled booking.
 */
fun cancelPersonalTraining(
    api: PerfectGymApi
): CancelPtI.() -> Observable<FetchDataResult<Long>> = {
    triggerS.mapToLatestFrom(cancelBookingParamsS)
        .withLatestFrom(tokenS.filterNotNull())
        .switchMapSingle { (params, token) ->
            api.cancelPersonalTraining(token, params)
                .map { it.personalTrainingBookingId }
                .mapToFetchDataResult()
        }
}
