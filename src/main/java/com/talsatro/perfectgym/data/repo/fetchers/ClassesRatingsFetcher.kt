/*
 * Builds a narrower fetcher for a CompanyDataI receiver that requests only class ratings,
 * class-type rating summaries and class visits, and zips the three results into one AllData.
 */
package com.talsatro.perfectgym.data.repo.fetchers

import com.talsatro.perfectgym.api.PerfectGymApi
import com.talsatro.perfectgym.appresult.FetchDataResult
import com.talsatro.perfectgym.data.AllData
import com.talsatro.perfectgym.data.DbClassesRating
import com.talsatro.perfectgym.data.DbClassesTypesRatingSummary
import com.talsatro.perfectgym.data.DbClassesVisit
import com.talsatro.perfectgym.data.repo.CompanyDataI
import com.talsatro.perfectgym.data.repo.fetchers.utils.classesRatings
import com.talsatro.perfectgym.data.repo.fetchers.utils.classesTypesRatingSummaries
import com.talsatro.perfectgym.data.repo.fetchers.utils.classesVisits
import com.talsatro.perfectgym.data.repo.mapFetchResult
import com.talsatro.perfectgym.db.PerfectGymDb
import io.reactivex.Observable

/**
 * The three list positions map to data[0], data[1] and data[2] in the same order. Only these three
 * AllData fields are passed, so every other field keeps its declared default. Nothing is emitted
 * until all three sources have emitted, and an error from any source ends the stream.
 */
fun classesRatingsFetcher(
    api: PerfectGymApi,
    db: PerfectGymDb
): CompanyDataI.() -> Observable<FetchDataResult<AllData>> = {
    Observable.zip(
            listOf(
                    classesRatings(api, db)(this),
                    classesTypesRatingSummaries(api, db)(this),
                    classesVisits(api, db)(this)
            )
    ) { result ->
        mapFetchResult(result) { data ->
            AllData(
                    classesRatings = data[0] as List<DbClassesRating>,
                    classesTypesRatingSummaries = data[1] as List<DbClassesTypesRatingSummary>,
                    classesVisits = data[2] as List<DbClassesVisit>
            )
        }
    }
}
