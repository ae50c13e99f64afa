/*
 * Builds the loader for the referral data of a remote account. referralsFetcher returns a function
 * that, for a RemoteAccountI, zips the referrals, prizes and rules fetchers and maps each combined
 * emission to an AllData through mapFetchResult.
 */
package com.talsatro.perfectgym.data.repo.fetchers

import com.talsatro.perfectgym.api.PerfectGymApi
import com.talsatro.perfectgym.appresult.FetchDataResult
import com.talsatro.perfectgym.data.AllData
import com.talsatro.perfectgym.data.DbReferral
import com.talsatro.perfectgym.data.DbReferralsPrize
import com.talsatro.perfectgym.data.DbReferralsRule
import com.talsatro.perfectgym.data.repo.RemoteAccountI
import com.talsatro.perfectgym.data.repo.fetchers.utils.referrals
import com.talsatro.perfectgym.data.repo.fetchers.utils.referralsPrizes
import com.talsatro.perfectgym.data.repo.fetchers.utils.referralsRules
import com.talsatro.perfectgym.data.repo.mapFetchResult
import com.talsatro.perfectgym.db.PerfectGymDb
import io.reactivex.Observable

/**
 * Each call with an account builds three new sources. The zip waits for all three to emit and
 * fails as soon as any of them errors.
 */
internal fun referralsFetcher(api: PerfectGymApi, db: PerfectGymDb): (RemoteAccountI) -> Observable<FetchDataResult<AllData>> =
        { remoteAccount ->
            Observable.zip<Any, FetchDataResult<AllData>>(
                    listOf(
                            referrals(api, db)(remoteAccount),
                            referralsPrizes(api, db)(remoteAccount),
                            referralsRules(api, db)(remoteAccount)
                    )
            ) {
                mapFetchResult(it) {
                    // Slots 0 to 2 follow the order of the source list, and the remaining AllData
                    // fields keep their declared defaults.
                    AllData(
                            referrals = it[0] as List<DbReferral>,
                            referralsPrizes = it[1] as List<DbReferralsPrize>,
                            referralsRules = it[2] as List<DbReferralsRule>
                    )
                }
            }
        }
