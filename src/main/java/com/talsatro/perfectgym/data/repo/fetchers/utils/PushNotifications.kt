/*
 * Builds the push notification fetcher, a lambda with a CompanyDataI receiver that passes fetch
 * the database and API method references plus an empty list.
 */
package com.talsatro.perfectgym.data.repo.fetchers.utils

import com.talsatro.perfectgym.api.PerfectGymApi
import com.talsatro.perfectgym.appresult.FetchDataResult
import com.talsatro.perfectgym.data.DbPushNotification
import com.talsatro.perfectgym.data.repo.CompanyDataI
import com.talsatro.perfectgym.data.repo.fetch
import com.talsatro.perfectgym.db.PerfectGymDb
import io.reactivex.Observable

/**
 * Calling this only creates the lambda, and fetch runs each time the lambda is invoked. The
 * argument order matches the personal training fetchers.
 */
fun pushNotifications(api: PerfectGymApi, db: PerfectGymDb): CompanyDataI.() -> Observable<FetchDataResult<List<DbPushNotification>>> = {
    fetch(
            db::loadDbPushNotificationsMaxTimestamp,
            api::getPushNotifications,
            db::saveDbPushNotifications,
            db::loadDbPushNotifications,
            emptyList())
}
