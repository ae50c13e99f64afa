/*
 * Builds four factories, one each for tracking services, activity configurations, tracking-service
 * activities and tracking-service connections. Each factory returns a lambda with a TokenI
 * receiver that yields an Observable of FetchDataResult. Every lambda passes the shared fetch
 * helper the same ordered set of members: a max-timestamp loader from the database, the API
 * getter, a database saver and a database loader, then an empty list. The api and db arguments are
 * captured by the lambda, so nothing runs until it is invoked on a TokenI.
 */
package com.talsatro.perfectgym.data.repo.fetchers.utils

import com.talsatro.perfectgym.api.PerfectGymApi
import com.talsatro.perfectgym.appresult.FetchDataResult
import com.talsatro.perfectgym.data.DbActivityConfiguration
import com.talsatro.perfectgym.data.DbTrackingService
import com.talsatro.perfectgym.data.DbTrackingServiceActivity
import com.talsatro.perfectgym.data.DbTrackingServiceConnection
import com.talsatro.perfectgym.data.repo.TokenI
import com.talsatro.perfectgym.data.repo.fetch
import com.talsatro.perfectgym.db.PerfectGymDb
import io.reactivex.Observable

internal fun trackingServices(api: PerfectGymApi, db: PerfectGymDb): TokenI.() -> Observable<FetchDataResult<List<DbTrackingService>>> {
    // Nothing is called here: fetch runs only when the returned lambda is invoked, and that TokenI
    // is the lambda's receiver.
    return {
        // The arguments are positional, so their order has to stay: timestamp loader, API getter,
        // saver, loader, then emptyList() last.
        fetch(db::loadDbTrackingServicesMaxTimestamp,
                api::getTrackingServices,
                db::saveDbTrackingServices,
                db::loadDbTrackingServices,
                emptyList())
    }
}

internal fun activitiesConfigurations(api: PerfectGymApi, db: PerfectGymDb): TokenI.() -> Observable<FetchDataResult<List<DbActivityConfiguration>>> {
    return {
        // Follows the same argument order as trackingServices, using the activity-configuration
        // members.
        fetch(db::loadDbActivitiesConfigurationsMaxTimestamp,
                api::getActivitiesConfigurations,
                db::saveDbActivitiesConfigurations,
                db::loadDbActivitiesConfigurations,
                emptyList())
    }
}

internal fun trackingServicesActivities(api: PerfectGymApi, db: PerfectGymDb): TokenI.() -> Observable<FetchDataResult<List<DbTrackingServiceActivity>>> {
    return {
        // Follows the same argument order, using the tracking-service-activity members.
        fetch(db::loadDbTrackingServicesActivitiesMaxTimestamp,
                api::getTrackingServicesActivities,
                db::saveDbTrackingServicesActivities,
                db::loadDbTrackingServicesActivities,
                emptyList())
    }
}

internal fun trackingServicesConnections(api: PerfectGymApi, db: PerfectGymDb): TokenI.() -> Observable<FetchDataResult<List<DbTrackingServiceConnection>>> {
    return {
        // Follows the same argument order, using the tracking-service-connection members.
        fetch(db::loadDbTrackingServicesConnectionsMaxTimestamp,
                api::getTrackingServicesConnections,
                db::saveDbTrackingServicesConnections,
                db::loadDbTrackingServicesConnections,
                emptyList())
    }
}
