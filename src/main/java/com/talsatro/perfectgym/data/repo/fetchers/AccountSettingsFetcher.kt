/*
 * Combines the account-related fetches into one AllData. The returned function runs on a TokenI
 * receiver and starts three sub-fetchers with that same receiver. It then zips their results and
 * fills only the accounts, notification-settings and privacy-settings fields.
 */
package com.talsatro.perfectgym.data.repo.fetchers

import com.talsatro.perfectgym.api.PerfectGymApi
import com.talsatro.perfectgym.appresult.FetchDataResult
import com.talsatro.perfectgym.data.AccountPrivacySettings
import com.talsatro.perfectgym.data.AllData
import com.talsatro.perfectgym.data.DbAccount
import com.talsatro.perfectgym.data.DbAccountNotificationsSettings
import com.talsatro.perfectgym.data.repo.TokenI
import com.talsatro.perfectgym.data.repo.fetchers.utils.accountNotificationsSettings
import com.talsatro.perfectgym.data.repo.fetchers.utils.accountPrivacySettings
import com.talsatro.perfectgym.data.repo.fetchers.utils.accounts
import com.talsatro.perfectgym.data.repo.mapFetchResult
import com.talsatro.perfectgym.db.PerfectGymDb

import io.reactivex.Observable

fun accountSettingsFetcher(
    api: PerfectGymApi,
    db: PerfectGymDb
): TokenI.() -> Observable<FetchDataResult<AllData>> {
    return {
        // zip pairs the n-th emission of each source. If accounts emits twice and the others once,
        // only one combined value appears until the others emit again.
        Observable.zip(
            listOf(
                accounts(api, db)(this),
                accountNotificationsSettings(api, db)(this),
                accountPrivacySettings(api)(this)
            )
        ) { list ->
            mapFetchResult(list) { data ->
                @Suppress("UNCHECKED_CAST")
                val accounts = data[0] as List<DbAccount>
                // The indexes follow the source order in the list above. Because of erasure, each
                // cast only checks for List, so a mismatched element type fails later where the
                // elements are read.
                @Suppress("UNCHECKED_CAST")
                val notificationsSettings = data[1] as List<DbAccountNotificationsSettings>
                @Suppress("UNCHECKED_CAST")
                val privacySettings = data[2] as List<AccountPrivacySettings>
                AllData(
                    accounts = accounts,
                    accountNotificationsSettings = notificationsSettings,
                    accountPrivacySettings = privacySettings
                )
            }
        }
    }
}
