/*
 * Produces two fetcher lambdas, one for timeline activities and one for their stats, each
 * capturing a PerfectGymApi and a PerfectGymDb. When run on a TokenI receiver, each passes fetch
 * the database max-timestamp query, the API getter, the database save, the database load and an
 * empty list, in that order.
 */
package com.talsatro.perfectgym.data.repo.fetchers.utils

import com.talsatro.perfectgym.api.PerfectGymApi
import com.talsatro.perfectgym.appresult.FetchDataResult
import com.talsatro.perfectgym.data.DbTimelineActivity
import com.talsatro.perfectgym.data.DbTimelineActivityStat
import com.talsatro.perfectgym.data.repo.TokenI
import com.talsatro.perfectgym.data.repo.fetch
import com.talsatro.perfectgym.db.PerfectGymDb
import io.reactivex.Observable

/**
 * Calling this fetches nothing; fetch runs only each time the returned lambda is invoked on a
 * TokenI.
 */
fun timelineActivities(api: PerfectGymApi, db: PerfectGymDb): TokenI.() -> Observable<FetchDataResult<List<DbTimelineActivity>>> = {
    fetch(db::loadDbTimelineActivitiesMaxTimestamp,
            api::getTimelineActivities,
            db::saveDbTimelineActivities,
            db::loadDbTimelineActivities,
            emptyList())
}

/**
 * Same wiring as above, using the stats-specific timestamp, API, save and load references.
 */
fun timelineActivitiesStats(api: PerfectGymApi, db: PerfectGymDb): TokenI.() -> Observable<FetchDataResult<List<DbTimelineActivityStat>>> = {
    fetch(db::loadDbTimelineActivitiesStatsMaxTimestamp,
            api::getTimelineActivitiesStats,
            db::saveDbTimelineActivitiesStats,
            db::loadDbTimelineActivitiesStats,
            emptyList())
}
