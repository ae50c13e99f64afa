/*
 * Wires feature settings into the shared fetch routine, pairing database timestamp, save and load
 * calls with the matching API request and an empty-list default.
 */
package com.talsatro.perfectgym.data.repo.fetchers.utils

import com.talsatro.perfectgym.api.PerfectGymApi
import com.talsatro.perfectgym.appresult.FetchDataResult
import com.talsatro.perfectgym.data.DbFeatureSetting
import com.talsatro.perfectgym.data.repo.RemoteAccountI
import com.talsatro.perfectgym.data.repo.fetch
import com.talsatro.perfectgym.db.PerfectGymDb
import io.reactivex.Observable

/**
 * Nothing is fetched until the returned lambda is invoked on a RemoteAccountI receiver.
 */
fun featureSettings(api: PerfectGymApi, db: PerfectGymDb): RemoteAccountI.() -> Observable<FetchDataResult<List<DbFeatureSetting>>> = {
    fetch(
            db::loadDbFeatureSettingsMaxTimestamp,
            api::getFeatureSettings,
            db::saveDbFeatureSettings,
            db::loadDbFeatureSettings,
            emptyList()
    )
}
