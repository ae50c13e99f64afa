/*
 * Fetches timeline activities and their stats under one TokenI receiver, zips the two results and
 * returns them as an AllData with only the timeline fields set.
 */
package com.talsatro.perfectgym.data.repo.fetchers

import com.talsatro.perfectgym.api.PerfectGymApi
import com.talsatro.perfectgym.appresult.FetchDataResult
import com.talsatro.perfectgym.data.AllData
import com.talsatro.perfectgym.data.DbTimelineActivity
import com.talsatro.perfectgym.data.DbTimelineActivityStat
import com.talsatro.perfectgym.data.repo.TokenI
import com.talsatro.perfectgym.data.repo.fetchers.utils.timelineActivities
import com.talsatro.perfectgym.data.repo.fetchers.utils.timelineActivitiesStats
import com.talsatro.perfectgym.data.repo.mapFetchResult
import com.talsatro.perfectgym.db.PerfectGymDb

import io.reactivex.Observable

/**
 * Each call of the returned lambda builds both sub-fetchers anew with the same receiver. It emits
 * a value only after both sources have emitted.
 */
fun activitiesFetcher(
    api: PerfectGymApi,
    db: PerfectGymDb
): TokenI.() -> Observable<FetchDataResult<AllData>> = {
    Observable.zip(
        listOf(
            timelineActivities(api, db)(this),
            timelineActivitiesStats(api, db)(this)
        )
    ) { list ->
        mapFetchResult(list) { data ->
            @Suppress("UNCHECKED_CAST")
            val timelineActivities = data[0] as List<DbTimelineActivity>
            // data[0] and data[1] match the order of the zipped list. The unchecked casts only
            // verify List, so element types are not checked here.
            @Suppress("UNCHECKED_CAST")
            val timelineActivitiesStats = data[1] as List<DbTimelineActivityStat>
            AllData(
                timelineActivities = timelineActivities,
                timelineActivitiesStats = timelineActivitiesStats
            )
        }
    }
}
