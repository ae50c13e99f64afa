/*
 * Builds a fetcher that loads a remote account's contract charges, payment plans and contracts
 * together and merges them into one AllData result. Each helper gets the api and db, is applied to
 * the receiver, and the three streams are zipped.
 */
package com.talsatro.perfectgym.data.repo.fetchers

import com.talsatro.perfectgym.api.PerfectGymApi
import com.talsatro.perfectgym.appresult.FetchDataResult
import com.talsatro.perfectgym.data.AllData
import com.talsatro.perfectgym.data.DbContractCharge
import com.talsatro.perfectgym.data.DbPaymentPlan
import com.talsatro.perfectgym.data.DbRemoteAccountContract
import com.talsatro.perfectgym.data.repo.RemoteAccountI
import com.talsatro.perfectgym.data.repo.mapFetchResult
import com.talsatro.perfectgym.data.repo.fetchers.utils.contractCharges
import com.talsatro.perfectgym.data.repo.fetchers.utils.paymentPlans
import com.talsatro.perfectgym.data.repo.fetchers.utils.remoteAccountsContracts
import com.talsatro.perfectgym.db.PerfectGymDb

import io.reactivex.Observable

/**
 * Observable.zip combines the nth emission of every source, so nothing is emitted until all three
 * have emitted; the array keeps list order, which is why indices 0, 1 and 2 are cast to charges,
 * plans and contracts.
 */
fun remoteAccountDetailsFetcher(
        api: PerfectGymApi,
        db: PerfectGymDb
): RemoteAccountI.() -> Observable<FetchDataResult<AllData>> = {
    Observable.zip(
            listOf(
                    contractCharges(api, db)(this),
                    paymentPlans(api, db)(this),
                    remoteAccountsContracts(api, db)(this)
            )
    ) { data ->
        mapFetchResult(data) { result ->
            AllData(
                    contractCharges = result[0] as List<DbContractCharge>,
                    paymentPlans = result[1] as List<DbPaymentPlan>,
                    contracts = result[2] as List<DbRemoteAccountContract>
            )
        }
    }
}
