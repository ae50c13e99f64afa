/*
 * Builds four fetcher factories, one each for remote accounts, payment plans, account contracts
 * and contract charges. Each factory binds the given API and database method references into the
 * shared fetch helper. It returns a lambda whose receiver, a TokenI or a RemoteAccountI, is the
 * scope in which fetch runs. Callers invoke that lambda later on a token or account and get an
 * Observable of FetchDataResult lists.
 */
package com.talsatro.perfectgym.data.repo.fetchers.utils

import com.talsatro.perfectgym.api.PerfectGymApi
import com.talsatro.perfectgym.appresult.FetchDataResult
import com.talsatro.perfectgym.data.DbContractCharge
import com.talsatro.perfectgym.data.DbPaymentPlan
import com.talsatro.perfectgym.data.DbRemoteAccount
import com.talsatro.perfectgym.data.DbRemoteAccountContract
import com.talsatro.perfectgym.data.repo.RemoteAccountI
import com.talsatro.perfectgym.data.repo.TokenI
import com.talsatro.perfectgym.data.repo.fetch
import com.talsatro.perfectgym.db.PerfectGymDb
import io.reactivex.Observable

/**
 * Arguments go in a fixed order: max-timestamp loader, API call, saver, loader, then an empty
 * list. Every factory here keeps that order.
 */
fun remoteAccounts(api: PerfectGymApi, db: PerfectGymDb): TokenI.() -> Observable<FetchDataResult<List<DbRemoteAccount>>> = {
    fetch(
        db::loadDbRemoteAccountsMaxTimestamp,
        api::getRemoteAccounts,
        db::saveDbRemoteAccounts,
        db::loadDbRemoteAccounts,
        emptyList()
    )
}

fun paymentPlans(api: PerfectGymApi, db: PerfectGymDb): TokenI.() -> Observable<FetchDataResult<List<DbPaymentPlan>>> = {
    fetch(
        db::loadDbPaymentPlansMaxTimestamp,
        api::getPaymentPlans,
        db::saveDbRemotePaymentPlans,
        db::loadDbPaymentPlans,
        emptyList()
    )
}

/**
 * Uses a RemoteAccountI receiver instead of TokenI, so fetch is resolved in that receiver's scope.
 */
fun remoteAccountsContracts(api: PerfectGymApi, db: PerfectGymDb): RemoteAccountI.() -> Observable<FetchDataResult<List<DbRemoteAccountContract>>> = {
    fetch(
        db::loadDbRemoteAccountContractsMaxTimestamp,
        api::getRemoteAccountContracts,
        db::saveDbRemoteAccountContracts,
        db::loadDbRemoteAccountContracts,
        emptyList()
    )
}

fun contractCharges(api: PerfectGymApi, db: PerfectGymDb): RemoteAccountI.() -> Observable<FetchDataResult<List<DbContractCharge>>> = {
    fetch(
        db::loadDbContractChargesMaxTimestamp,
        api::getContractCharges,
        db::saveDbContractCharges,
        db::loadDbContractCharges,
        emptyList()
    )
}
