/*
 * Builds the fetchers for the user's own account tables. Each is a lambda with a TokenI receiver,
 * so only the token and trigger streams are needed. The stored ones pass fetch, in this order, the
 * max-timestamp read, the API call, the save, the full load and the empty-list fallback.
 */
package com.talsatro.perfectgym.data.repo.fetchers.utils

import com.talsatro.perfectgym.api.PerfectGymApi
import com.talsatro.perfectgym.appresult.FetchDataResult
import com.talsatro.perfectgym.data.AccountPrivacySettings
import com.talsatro.perfectgym.data.DbAccount
import com.talsatro.perfectgym.data.DbAccountNotificationsSettings
import com.talsatro.perfectgym.data.repo.TokenI
import com.talsatro.perfectgym.data.repo.fetch
import com.talsatro.perfectgym.data.repo.getFromApi
import com.talsatro.perfectgym.db.PerfectGymDb
import io.reactivex.Observable

/**
 * The user's own account rows, fetched with the token only: stored max timestamp, API call, save,
 * local load, and an empty list as the fallback.
 */
fun accounts(api: PerfectGymApi, db: PerfectGymDb): TokenI.() -> Observable<FetchDataResult<List<DbAccount>>> = {
    fetch(
            db::loadDbAccountsMaxTimestamp,
            api::getAccounts,
            db::saveDbAccounts,
            db::loadDbAccounts,
            emptyList()
    )
}

/**
 * Built like accounts, but for the notification settings rows. The API is asked only for rows
 * newer than loadDbAccountNotificationsSettingsMaxTimestamp, the reply is saved, and the stream
 * then carries what loadDbAccountNotificationsSettings returns.
 */
fun accountNotificationsSettings(api: PerfectGymApi, db: PerfectGymDb): TokenI.() -> Observable<FetchDataResult<List<DbAccountNotificationsSettings>>> = {
    fetch(
            db::loadDbAccountNotificationsSettingsMaxTimestamp,
            api::getAccountNotificationsSettings,
            db::saveDbAccountNotificationsSettings,
            db::loadDbAccountNotificationsSettings,
            emptyList()
    )
}

/**
 * Privacy settings are not stored, so this only asks the API; it needs no database.
 */
fun accountPrivacySettings(api: PerfectGymApi): TokenI.() -> Observable<FetchDataResult<List<AccountPrivacySettings>>> = {
    getFromApi(api::getAccountPrivacySettings, emptyList())
}
