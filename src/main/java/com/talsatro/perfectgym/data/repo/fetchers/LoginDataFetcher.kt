/*
 * Builds the fetch for the data loaded at login. Four fetchers run against the same RemoteAccountI
 * receiver, and their results are combined into one AllData inside a FetchDataResult.
 */
package com.talsatro.perfectgym.data.repo.fetchers

import com.talsatro.perfectgym.api.PerfectGymApi
import com.talsatro.perfectgym.appresult.FetchDataResult
import com.talsatro.perfectgym.data.AllData
import com.talsatro.perfectgym.data.DbAccount
import com.talsatro.perfectgym.data.DbAccountNotificationsSettings
import com.talsatro.perfectgym.data.DbFeatureSetting
import com.talsatro.perfectgym.data.DbRemoteAccount
import com.talsatro.perfectgym.data.repo.RemoteAccountI
import com.talsatro.perfectgym.data.repo.fetchers.utils.accountNotificationsSettings
import com.talsatro.perfectgym.data.repo.fetchers.utils.accounts
import com.talsatro.perfectgym.data.repo.fetchers.utils.featureSettings
import com.talsatro.perfectgym.data.repo.fetchers.utils.remoteAccounts
import com.talsatro.perfectgym.data.repo.mapFetchResult
import com.talsatro.perfectgym.db.PerfectGymDb

import io.reactivex.Observable

/**
 * The caller binds api and db once, then each call of the returned lambda creates four new
 * observables. Zip emits only after all four have produced an item. Array slots follow list order,
 * from accounts at 0 to remoteAccounts at 3.
 */
fun loginDataFetcher(api: PerfectGymApi, db: PerfectGymDb):
        RemoteAccountI.() -> Observable<FetchDataResult<AllData>> = {
    Observable.zip(listOf(
            accounts(api, db).invoke(this),
            accountNotificationsSettings(api, db).invoke(this),
            featureSettings(api, db).invoke(this),
            remoteAccounts(api, db).invoke(this)
    )) { mapFetchResult(it) { AllData(accounts = it[0] as List<DbAccount>, accountNotificationsSettings = it[1] as List<DbAccountNotificationsSettings>, featureSettings = it[2] as List<DbFeatureSetting>, remoteAccounts = it[3] as List<DbRemoteAccount>) } }
}
