/*
 * Builds two fetcher factories for personal training data. Each one captures the API and database
 * and returns a lambda with a CompanyDataI receiver. The lambda hands fetch four method references
 * and an empty list, and nothing runs until that lambda is invoked.
 */
package com.talsatro.perfectgym.data.repo.fetchers.utils

import com.talsatro.perfectgym.api.PerfectGymApi
import com.talsatro.perfectgym.appresult.FetchDataResult
import com.talsatro.perfectgym.data.DbPersonalTrainingBooking
import com.talsatro.perfectgym.data.DbPersonalTrainingType
import com.talsatro.perfectgym.data.repo.CompanyDataI
import com.talsatro.perfectgym.data.repo.fetch
import com.talsatro.perfectgym.db.PerfectGymDb
import io.reactivex.Observable

/**
 * The booking references go in a fixed order: the max-timestamp loader, then the API call, then
 * save, then load, with emptyList() last.
 */
fun personalTrainingBookings(api: PerfectGymApi, db: PerfectGymDb): CompanyDataI.() -> Observable<FetchDataResult<List<DbPersonalTrainingBooking>>> = {
    fetch(
            db::loadDbPersonalTrainingBookingsMaxTimestamp,
            api::getPersonalTrainingBookings,
            db::saveDbPersonalTrainingBookings,
            db::loadDbPersonalTrainingBookings,
            emptyList())
}

/**
 * Uses the same argument order as the bookings fetcher but with training-type references, and
 * shares only the api and db passed in.
 */
fun personalTrainingTypes(api: PerfectGymApi, db: PerfectGymDb): CompanyDataI.() -> Observable<FetchDataResult<List<DbPersonalTrainingType>>> = {
    fetch(
            db::loadDbPersonalTrainingTypesMaxTimestamp,
            api::getPersonalTrainingTypes,
            db::saveDbPersonalTrainingTypes,
            db::loadDbPersonalTrainingTypes,
            emptyList())
}
