/*
 * Builds a fetcher that, given a token receiver, loads activity configurations, tracking services,
 * their activities and their connections at the same time and folds them into a single AllData.
 * Each helper is built from the api and db and then applied to the receiver. The four observables
 * are zipped, and mapFetchResult turns the zipped values into the final result.
 */
package com.talsatro.perfectgym.data.repo.fetchers

import com.talsatro.perfectgym.api.PerfectGymApi
import com.talsatro.perfectgym.appresult.FetchDataResult
import com.talsatro.perfectgym.data.AllData
import com.talsatro.perfectgym.data.DbActivityConfiguration
import com.talsatro.perfectgym.data.DbTrackingService
import com.talsatro.perfectgym.data.DbTrackingServiceActivity
import com.talsatro.perfectgym.data.DbTrackingServiceConnection
import com.talsatro.perfectgym.data.repo.TokenI
import com.talsatro.perfectgym.data.repo.mapFetchResult
import com.talsatro.perfectgym.data.repo.fetchers.utils.activitiesConfigurations
import com.talsatro.perfectgym.data.repo.fetchers.utils.trackingServices
import com.talsatro.perfectgym.data.repo.fetchers.utils.trackingServicesActivities
import com.talsatro.perfectgym.data.repo.fetchers.utils.trackingServicesConnections
import com.talsatro.perfectgym.db.PerfectGymDb

import io.reactivex.Observable

/**
 * Reordering the list without changing the indices would cast lists to the wrong type, because zip
 * hands the values over in list order. For example, swapping the first two helpers would put
 * tracking services into activitiesConfigurations.
 */
fun trackingServicesFetcher(
        api: PerfectGymApi,
        db: PerfectGymDb
): TokenI.() -> Observable<FetchDataResult<AllData>> = {
    Observable.zip(
            listOf(
                    activitiesConfigurations(api, db)(this),
                    trackingServices(api, db)(this),
                    trackingServicesActivities(api, db)(this),
                    trackingServicesConnections(api, db)(this)
            )
    ) { data ->
        mapFetchResult(data) { result ->
            AllData(
                    activitiesConfigurations = result[0] as List<DbActivityConfiguration>,
                    trackingServices = result[1] as List<DbTrackingService>,
                    trackingServicesActivities = result[2] as List<DbTrackingServiceActivity>,
                    trackingServicesConnections = result[3] as List<DbTrackingServiceConnection>
            )
        }
    }
}
