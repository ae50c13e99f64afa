/*
 * Defines the class-booking flows. bookingFetcher zips bookings, classes and participants into one
 * AllData, while bookClass and unbookClass turn each trigger on their receiver into an API call
 * whose response becomes a ClassBookingInfo.
 */
package com.talsatro.perfectgym.data.repo.fetchers

import com.talsatro.perfectgym.api.PerfectGymApi
import com.talsatro.perfectgym.appresult.FetchDataResult
import com.talsatro.perfectgym.data.AllData
import com.talsatro.perfectgym.data.ClassBookingInfo
import com.talsatro.perfectgym.data.DbClassBooking
import com.talsatro.perfectgym.data.DbClasses
import com.talsatro.perfectgym.data.DbClassesParticipant
import com.talsatro.perfectgym.data.repo.BookClassI
import com.talsatro.perfectgym.data.repo.CancelClassI
import com.talsatro.perfectgym.data.repo.CompanyDataI
import com.talsatro.perfectgym.data.repo.mapFetchResult
import com.talsatro.perfectgym.data.repo.mapToFetchDataResult
import com.talsatro.perfectgym.data.repo.fetchers.utils.classes
import com.talsatro.perfectgym.data.repo.fetchers.utils.classesBookings
import com.talsatro.perfectgym.data.repo.fetchers.utils.classesParticipants
import com.talsatro.perfectgym.db.PerfectGymDb
import com.talsatro.perfectgym.util.filterNotNull
import com.talsatro.perfectgym.util.mapToLatestFrom

import io.reactivex.Observable
import io.reactivex.rxkotlin.withLatestFrom

fun bookingFetcher(
    api: PerfectGymApi,
    db: PerfectGymDb
): CompanyDataI.() -> Observable<FetchDataResult<AllData>> = {
    Observable.zip(
        listOf(
            classesBookings(api, db)(this),
            classes(api, db)(this),
            classesParticipants(api, db)(this)
        )
    ) { list ->
        mapFetchResult(list) { data ->
            @Suppress("UNCHECKED_CAST")
            val classesBookings = data[0] as List<DbClassBooking>
            // The casts follow the zipped list order: bookings, classes, participants. Erasure
            // limits each check to List.
            @Suppress("UNCHECKED_CAST")
            val classes = data[1] as List<DbClasses>
            @Suppress("UNCHECKED_CAST")
            val classesParticipants = data[2] as List<DbClassesParticipant>
            AllData(
                classBookings = classesBookings,
                classes = classes,
                classesParticipants = classesParticipants
            )
        }
    }
}

/**
 * A request is sent only with the latest token. withLatestFrom drops triggers seen before the
 * filtered token stream first emits, and switchMapSingle disposes a pending request when a new
 * trigger arrives, so two quick taps yield only the second result.
 */
fun bookClass(
    api: PerfectGymApi
): BookClassI.() -> Observable<FetchDataResult<ClassBookingInfo>> = {
    triggerS.mapToLatestFrom(classIdS)
        .withLatestFrom(tokenS.filterNotNull())
        .switchMapSingle { (classesId, token) ->
            api.bookClasses(token, classesId).map { response ->
                ClassBookingInfo(classesId, response.classBookingId, true, response.isStandby)
            }.mapToFetchDataResult()
        }
}

/**
 * This is the same pipeline as bookClass, except that bookingIdS supplies a pair.
 */
fun unbookClass(
    api: PerfectGymApi
): CancelClassI.() -> Observable<FetchDataResult<ClassBookingInfo>> = {
    triggerS.mapToLatestFrom(bookingIdS)
        .withLatestFrom(tokenS.filterNotNull())
        .switchMapSingle { (ids, token) ->
            // bookingIdS emits (bookingId, classesId)
            val (bookingId, classesId) = ids
            // Only bookingId goes to the API. classesId is carried through so the result names the
            // class, and the response body is ignored.
            api.cancelClassBooking(token, bookingId).map {
                // Both flags are false here, while bookClass sets the third to true and the fourth
                // from the response's isStandby.
                ClassBookingInfo(classesId, bookingId, false, false)
            }.mapToFetchDataResult()
        }
}
