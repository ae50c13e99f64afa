/*
 * Builds a fetcher that, given a CompaniesI receiver, starts ten class-related requests through
 * the helper functions and combines their results into one AllData. Each helper is called with api
 * and db first, and the function it returns is then called with the receiver. Observable.zip waits
 * until every one of the ten sources has emitted before the combiner runs. The combiner hands the
 * zipped array to mapFetchResult, and the data list it receives is read back by position, with
 * each element cast into the matching AllData field.
 */
package com.talsatro.perfectgym.data.repo.fetchers

import com.talsatro.perfectgym.api.PerfectGymApi
import com.talsatro.perfectgym.appresult.FetchDataResult
import com.talsatro.perfectgym.data.AllData
import com.talsatro.perfectgym.data.DbClassBooking
import com.talsatro.perfectgym.data.DbClasses
import com.talsatro.perfectgym.data.DbClassesParticipant
import com.talsatro.perfectgym.data.DbClassesRating
import com.talsatro.perfectgym.data.DbClassesTag
import com.talsatro.perfectgym.data.DbClassesType
import com.talsatro.perfectgym.data.DbClassesTypeTag
import com.talsatro.perfectgym.data.DbClassesTypesRatingSummary
import com.talsatro.perfectgym.data.DbClassesVisit
import com.talsatro.perfectgym.data.DbFavouriteClassType
import com.talsatro.perfectgym.data.repo.CompaniesI
import com.talsatro.perfectgym.data.repo.fetchers.utils.classesBookings
import com.talsatro.perfectgym.data.repo.fetchers.utils.classesParticipants
import com.talsatro.perfectgym.data.repo.fetchers.utils.classesRatings
import com.talsatro.perfectgym.data.repo.fetchers.utils.classesTags
import com.talsatro.perfectgym.data.repo.fetchers.utils.classesTypeTags
import com.talsatro.perfectgym.data.repo.fetchers.utils.classesTypesMultipleCompanies
import com.talsatro.perfectgym.data.repo.fetchers.utils.classesTypesRatingSummaries
import com.talsatro.perfectgym.data.repo.fetchers.utils.classesVisits
import com.talsatro.perfectgym.data.repo.fetchers.utils.favouriteClasses
import com.talsatro.perfectgym.data.repo.fetchers.utils.multipleCompaniesClasses
import com.talsatro.perfectgym.data.repo.mapFetchResult
import com.talsatro.perfectgym.db.PerfectGymDb
import io.reactivex.Observable

/**
 * Each source's position in the list is the index read below. For example,
 * multipleCompaniesClasses is third, so its result is data[2] and fills classes, while
 * classesTypesMultipleCompanies is eighth and fills classesTypes from data[7]. Inserting or
 * reordering a source shifts every later index. Because generics are erased, each cast checks only
 * that the element is a List, so a mismatch can pass silently. An error from any source ends the
 * zipped stream, and the zip emits no more times than its shortest source.
 */
fun classesFetcher(
    api: PerfectGymApi,
    db: PerfectGymDb
): CompaniesI.() -> Observable<FetchDataResult<AllData>> = {
    Observable.zip(
            listOf(
                    classesBookings(api, db)(this),
                    favouriteClasses(api, db)(this),
                    multipleCompaniesClasses(api, db)(this),
                    classesParticipants(api, db)(this),
                    classesRatings(api, db)(this),
                    classesTypesRatingSummaries(api, db)(this),
                    classesTags(api, db)(this),
                    classesTypesMultipleCompanies(api, db)(this),
                    classesTypeTags(api, db)(this),
                    classesVisits(api, db)(this)
            )
    ) { result ->
        mapFetchResult(result) { data ->
            AllData(
                classBookings = data[0] as List<DbClassBooking>,
                favouriteClasses = data[1] as List<DbFavouriteClassType>,
                classes = data[2] as List<DbClasses>,
                classesParticipants = data[3] as List<DbClassesParticipant>,
                classesRatings = data[4] as List<DbClassesRating>,
                classesTypesRatingSummaries = data[5] as List<DbClassesTypesRatingSummary>,
                classesTags = data[6] as List<DbClassesTag>,
                classesTypes = data[7] as List<DbClassesType>,
                classesTypesTags = data[8] as List<DbClassesTypeTag>,
                classesVisits = data[9] as List<DbClassesVisit>
            )
        }
    }
}
