/*
 * Builds reactive fetch pipelines for repositories, plus helpers that merge several fetch results
 * into one. Each fetch pipeline pushes outside triggers through its own PublishRelay, takes the
 * latest token (and, in some variants, a company or account id), calls the API and wraps the
 * outcome as a FetchDataResult. Most variants also save a success to the local database, and some
 * then read it back. A too-many-requests failure schedules a delayed trigger into the same relay.
 * A local isPendingRetry flag then holds back outside triggers and the failing result until the
 * next result arrives.
 */
package com.talsatro.perfectgym.data.repo

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.appresult.FetchDataResult
import com.talsatro.perfectgym.appresult.isTooManyRequestsError
import com.talsatro.perfectgym.data.AllData
import com.talsatro.perfectgym.data.CompanyData
import com.talsatro.perfectgym.data.MembershipData
import com.talsatro.perfectgym.data.NoMembershipData
import com.talsatro.perfectgym.util.emptyIfNullToken
import com.talsatro.perfectgym.util.mapToLatestFrom
import com.talsatro.perfectgym.util.mapToLatestOptionalValue
import com.talsatro.perfectgym.util.mapToListSingle
import com.talsatro.perfectgym.util.pairWithLatestFrom
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.withLatestOptionalValue
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * On each trigger, loads params from the db, calls the API with the latest token, and on success
 * saves the data and then reloads it with dbLoadData. The emitted data is therefore the db copy,
 * not the raw response. Failures skip the save and pass through unchanged.
 */
fun <T, R : Any> TokenI.fetch(dbLoadParams: () -> Single<T>,
                        apiGet: (token: String, params: T) -> Single<R>,
                        dbSaveData: (data: R) -> Completable,
                        dbLoadData: () -> Single<R>,
                        emptyItem: R,
                        scheduler: Scheduler = Schedulers.io()): Observable<FetchDataResult<R>> {

    // Outside triggers and delayed retries both enter the chain through this relay, so a retry
    // re-runs the whole chain without a new subscription.
    val internalTriggerS = PublishRelay.create<Unit>()
    // This local is captured by the trigger filter, the doOnNext and the final filter. It is set
    // when a retry is scheduled and reset by whichever result comes next.
    var isPendingRetry = false
    // While a retry is pending, outside triggers are dropped so they do not start requests on top
    // of the scheduled one.
    triggerS
        .filter { !isPendingRetry }
        .subscribeForever(internalTriggerS)
    // An error from dbLoadParams is not wrapped, because only apiGet's Single goes through
    // mapToFetchDataResult; any such error reaches the returned Observable.
    return internalTriggerS
        .flatMapSingle { dbLoadParams() }
        .withLatestOptionalValue(tokenS)
        .flatMapSingle { (params, token) -> apiGet(token, params).mapToFetchDataResult() }
        .emptyIfNullToken(tokenS, emptyItem)
        .flatMapSingle { apiResult ->
            when (apiResult) {
                is FetchDataResult.Success -> dbSaveData(apiResult.data)
                        .toSingleDefault(Unit)
                        .flatMap { dbLoadData() }
                        .mapToFetchDataResult()
                else -> Single.just(apiResult)
            }
        }
        .doOnNext { result ->
            // On a too-many-requests error, re-trigger after a delay and hold back results until the retry comes in
            if (result.isTooManyRequestsError && !isPendingRetry) {
                // The delay is read from the DI provider in milliseconds and runs on the given
                // scheduler, which defaults to io. For example, getDelay returning 2000 pushes
                // Unit into internalTriggerS two seconds later, and the chain runs again.
                Single.just(Unit).delay(DI.provideDelayProvider().getDelay(), TimeUnit.MILLISECONDS, scheduler)
                        .subscribeForever(internalTriggerS)
                // Set only after the retry is scheduled, so the final filter drops this failing
                // result and subscribers never see it.
                isPendingRetry = true
            } else {
                // Any other result clears the flag, and so does a too-many-requests result that
                // arrives while a retry is pending, and that result is then emitted. Trace: the
                // first failure schedules a retry and is hidden; if the retry fails the same way,
                // it is emitted. Each burst therefore gets one automatic retry.
                isPendingRetry = false
            }
        }
        .filter { !isPendingRetry }

}

/**
 * Same flow as the fetch above, except a successful save emits the API data itself instead of
 * reloading it from the db.
 */
fun <T, R : Any> TokenI.fetch(dbLoadParams: () -> Single<T>,
                        apiGet: (token: String, params: T) -> Single<R>,
                        dbSaveData: (data: R) -> Completable,
                        emptyItem: R,
                        scheduler: Scheduler = Schedulers.io()): Observable<FetchDataResult<R>> {

    val internalTriggerS = PublishRelay.create<Unit>()
    var isPendingRetry = false
    triggerS
        .filter { !isPendingRetry }
        .subscribeForever(internalTriggerS)
    return internalTriggerS
        .flatMapSingle { dbLoadParams() }
        .withLatestOptionalValue(tokenS)
        .flatMapSingle { (params, token) -> apiGet(token, params).mapToFetchDataResult() }
        .emptyIfNullToken(tokenS, emptyItem)
        .flatMapSingle { apiResult ->
            when (apiResult) {
                is FetchDataResult.Success -> dbSaveData(apiResult.data)
                        .toSingleDefault(apiResult.data)
                        .mapToFetchDataResult()
                else -> Single.just(apiResult)
            }
        }
        .doOnNext { result ->
            if (result.isTooManyRequestsError && !isPendingRetry) {
                // Same single delayed retry and flag handling as in the first fetch.
                Single.just(Unit).delay(DI.provideDelayProvider().getDelay(), TimeUnit.MILLISECONDS, scheduler)
                        .subscribeForever(internalTriggerS)
                isPendingRetry = true
            } else {
                isPendingRetry = false
            }
        }
        .filter { !isPendingRetry }
}

/**
 * Has no params step: each trigger is mapped to the latest token alone and passed to apiGet. A
 * success is saved and then reloaded from the db.
 */
fun <T : Any> TokenI.fetch(apiGet: (token: String) -> Single<T>,
                     dbSaveData: (data: T) -> Completable,
                     dbLoadData: () -> Single<T>,
                     emptyItem: T,
                     scheduler: Scheduler = Schedulers.io()): Observable<FetchDataResult<T>> {

    val internalTriggerS = PublishRelay.create<Unit>()
    var isPendingRetry = false
    triggerS
        .filter { !isPendingRetry }
        .subscribeForever(internalTriggerS)
    return internalTriggerS
        .mapToLatestOptionalValue(tokenS)
        .flatMapSingle { token -> apiGet(token).mapToFetchDataResult() }
        .emptyIfNullToken(tokenS, emptyItem)
        .flatMapSingle { apiResult ->
            when (apiResult) {
                is FetchDataResult.Success -> dbSaveData(apiResult.data)
                        .toSingleDefault(Unit)
                        .flatMap { dbLoadData() }
                        .mapToFetchDataResult()
                else -> Single.just(apiResult)
            }
        }
        .doOnNext { result ->
            if (result.isTooManyRequestsError && !isPendingRetry) {
                Single.just(Unit).delay(DI.provideDelayProvider().getDelay(), TimeUnit.MILLISECONDS, scheduler)
                        .subscribeForever(internalTriggerS)
                isPendingRetry = true
            } else {
                isPendingRetry = false
            }
        }
        .filter { !isPendingRetry }
}

/**
 * The result is never stored. apiGet gets the latest token; without a token nothing is asked.
 */
fun <T : Any> TokenI.getFromApi(apiGet: (token: String) -> Single<T>,
                          emptyItem: T,
                          scheduler: Scheduler = Schedulers.io()): Observable<FetchDataResult<T>> {

    val internalTriggerS = PublishRelay.create<Unit>()
    var isPendingRetry = false
    triggerS
        .filter { !isPendingRetry }
        .subscribeForever(internalTriggerS)
    // The trigger value is ignored and only the token is used. With no db step, a retry repeats
    // just the API call.
    return internalTriggerS
        .withLatestOptionalValue(tokenS)
        .flatMapSingle { (_, token) -> apiGet(token).mapToFetchDataResult() }
        .emptyIfNullToken(tokenS, emptyItem)
        .doOnNext { result ->
            if (result.isTooManyRequestsError && !isPendingRetry) {
                Single.just(Unit).delay(DI.provideDelayProvider().getDelay(), TimeUnit.MILLISECONDS, scheduler)
                        .subscribeForever(internalTriggerS)
                isPendingRetry = true
            } else {
                isPendingRetry = false
            }
        }
        .filter { !isPendingRetry }
}

/**
 * Like the first fetch, but apiGet also receives the latest remote account id, which may be null.
 */
fun <T, R : Any> RemoteAccountI.fetch(dbLoadParams: () -> Single<T>,
                                apiGet: (token: String, defaultRemoteAccountId: Long?, params: T) -> Single<R>,
                                dbSaveData: (data: R) -> Completable,
                                dbLoadData: () -> Single<R>,
                                emptyItem: R,
                                scheduler: Scheduler = Schedulers.io()): Observable<FetchDataResult<R>> {

    val internalTriggerS = PublishRelay.create<Unit>()
    var isPendingRetry = false
    triggerS
        .filter { !isPendingRetry }
        .subscribeForever(internalTriggerS)
    // Params, token and the account id are flattened into a Triple so apiGet receives all three.
    // optionalRemoteAccountId.value can be null, which matches apiGet's Long? parameter.
    return internalTriggerS
        .flatMapSingle { dbLoadParams() }
        .withLatestOptionalValue(tokenS)
        .pairWithLatestFrom(this.remoteAccountId)
        .map { (paramsAndToken, optionalRemoteAccountId) ->
            Triple(paramsAndToken.first, paramsAndToken.second, optionalRemoteAccountId.value)
        }
        .flatMapSingle { (params, token, remoteAccountId) ->
            apiGet(token, remoteAccountId, params).mapToFetchDataResult()
        }
        .emptyIfNullToken(tokenS, emptyItem)
        .flatMapSingle { apiResult ->
            when (apiResult) {
                is FetchDataResult.Success -> dbSaveData(apiResult.data)
                        .toSingleDefault(Unit)
                        .flatMap { dbLoadData() }
                        .mapToFetchDataResult()
                else -> Single.just(apiResult)
            }
        }
        .doOnNext { result ->
            if (result.isTooManyRequestsError && !isPendingRetry) {
                Single.just(Unit).delay(DI.provideDelayProvider().getDelay(), TimeUnit.MILLISECONDS, scheduler)
                        .subscribeForever(internalTriggerS)
                isPendingRetry = true
            } else {
                isPendingRetry = false
            }
        }
        .filter { !isPendingRetry }
}

/**
 * Reads the latest company id first and passes it to both dbLoadParams and apiGet. dbLoadData
 * takes no id.
 */
fun <T, R : Any> CompanyDataI.fetch(dbLoadParams: (companyId: Long) -> Single<T>,
                              apiGet: (token: String, companyId: Long, params: T) -> Single<R>,
                              dbSaveData: (data: R) -> Completable,
                              dbLoadData: () -> Single<R>,
                              emptyItem: R,
                              scheduler: Scheduler = Schedulers.io()): Observable<FetchDataResult<R>> {
    val internalTriggerS = PublishRelay.create<Unit>()
    var isPendingRetry = false
    triggerS
        .filter { !isPendingRetry }
        .subscribeForever(internalTriggerS)
    // dbLoadParams runs inside the same Single as apiGet, before mapToFetchDataResult. A db error
    // here therefore becomes a Failure instead of reaching the Observable as an error.
    return internalTriggerS
        .withLatestOptionalValue(companyIdS)
        .map { (_, companyId) -> companyId }
        .withLatestOptionalValue(tokenS)
        .flatMapSingle { (companyId, token) ->
            dbLoadParams(companyId).flatMap { params ->
                apiGet(token, companyId, params)
            }.mapToFetchDataResult()
        }
        .emptyIfNullToken(tokenS, emptyItem)
        .flatMapSingle { apiResult ->
            when (apiResult) {
                is FetchDataResult.Success -> dbSaveData(apiResult.data)
                        .toSingleDefault(Unit)
                        .flatMap { dbLoadData() }
                        .mapToFetchDataResult()
                else -> Single.just(apiResult)
            }
        }
        .doOnNext { result ->
            if (result.isTooManyRequestsError && !isPendingRetry) {
                Single.just(Unit).delay(DI.provideDelayProvider().getDelay(), TimeUnit.MILLISECONDS, scheduler)
                        .subscribeForever(internalTriggerS)
                isPendingRetry = true
            } else {
                isPendingRetry = false
            }
        }
        .filter { !isPendingRetry }
}

/**
 * Differs from the variant above only in that dbLoadData receives a company id.
 */
fun <T, R : Any> CompanyDataI.fetch(dbLoadParams: (companyId: Long) -> Single<T>,
                              apiGet: (token: String, companyId: Long, params: T) -> Single<R>,
                              dbSaveData: (data: R) -> Completable,
                              dbLoadData: (companyId: Long) -> Single<R>,
                              emptyItem: R,
                              scheduler: Scheduler = Schedulers.io()): Observable<FetchDataResult<R>> {
    val internalTriggerS = PublishRelay.create<Unit>()
    var isPendingRetry = false
    triggerS
        .filter { !isPendingRetry }
        .subscribeForever(internalTriggerS)
    // companyIdS is read a second time after the API call, and the reload uses that later value.
    // If the id changed while the request was running, the data is saved for one company and
    // reloaded for another id.
    return internalTriggerS
        .withLatestOptionalValue(companyIdS)
        .map { (_, companyId) -> companyId }
        .withLatestOptionalValue(tokenS)
        .flatMapSingle { (companyId, token) ->
            dbLoadParams(companyId).flatMap { params ->
                apiGet(token, companyId, params)
            }.mapToFetchDataResult()
        }
        .emptyIfNullToken(tokenS, emptyItem)
        .withLatestOptionalValue(companyIdS)
        .flatMapSingle { (apiResult, companyId) ->
            when (apiResult) {
                is FetchDataResult.Success -> dbSaveData(apiResult.data)
                        .toSingleDefault(Unit)
                        .flatMap { dbLoadData(companyId) }
                        .mapToFetchDataResult()
                else -> Single.just(apiResult)
            }
        }
        .doOnNext { result ->
            if (result.isTooManyRequestsError && !isPendingRetry) {
                Single.just(Unit).delay(DI.provideDelayProvider().getDelay(), TimeUnit.MILLISECONDS, scheduler)
                        .subscribeForever(internalTriggerS)
                isPendingRetry = true
            } else {
                isPendingRetry = false
            }
        }
        .filter { !isPendingRetry }
}

/**
 * Makes one API request per company id and merges all answers into one list, which is saved and
 * then emitted as is. If any request fails, nothing is saved.
 */
fun <T, R> CompaniesI.fetch(dbLoadParams: (companyId: Long) -> Single<T>,
                            apiGet: (token: String, companyId: Long, params: T) -> Single<List<R>>,
                            dbSaveData: (data: List<R>) -> Completable,
                            scheduler: Scheduler = Schedulers.io()): Observable<FetchDataResult<List<R>>> {
    val internalTriggerS = PublishRelay.create<Unit>()
    var isPendingRetry = false
    triggerS
        .filter { !isPendingRetry }
        .subscribeForever(internalTriggerS)
    // Each trigger is replaced by the latest list of company ids. getList pairs every id with the
    // same token, and mapper loads that company's params and calls the API for the pair.
    return internalTriggerS
        .mapToLatestFrom(companiesIdsS)
        .withLatestOptionalValue(tokenS)
        .mapToListSingle(
                mapper = { (companyId, token) ->
                    dbLoadParams(companyId).flatMap { params ->
                        apiGet(token, companyId, params).mapToFetchDataResult()
                    }
                },
                getList = { (companyIds, token) -> companyIds.map { it to token } }
        )
        .map { results ->
            // Merge the per-company results: the first failure wins, otherwise all lists are flattened
            val failures = results.filterIsInstance<FetchDataResult.Failure<*>>()
            // Example: [Success([a, b]), Success([c])] gives Success([a, b, c]). [Success([a]),
            // Failure(x), Failure(y)] gives a Failure copying x's message, throwable, code and
            // isNotifiable. An empty id list has no failures, so it gives Success of an empty
            // list.
            when {
                failures.isEmpty() -> FetchDataResult.Success(results
                        .map { (it as FetchDataResult.Success<*>).data }
                        .map { it as List<R> }
                        .flatten())
                else -> failures[0].let { failure ->
                    FetchDataResult.Failure<List<R>>(failure.message, failure.throwable, failure.code, failure.isNotifiable)
                }
            }
        }
        .emptyIfNullToken(tokenS, emptyList())
        .flatMapSingle { apiResult ->
            when (apiResult) {
                is FetchDataResult.Success -> dbSaveData(apiResult.data)
                        .toSingleDefault(apiResult.data)
                        .mapToFetchDataResult()
                else -> Single.just(apiResult)
            }
        }
        .doOnNext { result ->
            if (result.isTooManyRequestsError && !isPendingRetry) {
                // A retry re-runs the requests for every company, not just the one that hit the
                // limit.
                Single.just(Unit).delay(DI.provideDelayProvider().getDelay(), TimeUnit.MILLISECONDS, scheduler)
                        .subscribeForever(internalTriggerS)
                isPendingRetry = true
            } else {
                isPendingRetry = false
            }
        }
        .filter { !isPendingRetry }
}

/**
 * The cast widens map's type to FetchDataResult<T> so that onErrorReturn can return a Failure. Any
 * error from the Single becomes a Failure built from the throwable, so callers using flatMapSingle
 * receive a value instead of an error.
 */
fun <T : Any> Single<T>.mapToFetchDataResult(): Single<FetchDataResult<T>> =
        map { FetchDataResult.Success(it) as FetchDataResult<T> }
                .onErrorReturn { FetchDataResult.Failure<T>(it) }

/**
 * Every element of results must be a FetchDataResult, because anything else fails the cast on the
 * success path. If none failed, each Success's data is unwrapped in array order and given to
 * successMapping. Otherwise errorMapping receives every failure in order.
 */
fun mapFetchResult(
        results: Array<out Any?>,
        errorMapping: (List<FetchDataResult.Failure<*>>) -> FetchDataResult.Failure<AllData>
        = defaultErrorMapping,
        successMapping: (List<Any?>) -> AllData
): FetchDataResult<AllData> {
    // Example: [Success(1), Failure(e)] gives errorMapping([Failure(e)]), and successMapping is
    // not called. [Success(1), Success("x")] gives Success(successMapping([1, "x"])).
    val failures = results.filterIsInstance<FetchDataResult.Failure<*>>()
    return when {
        failures.isEmpty() -> FetchDataResult.Success(successMapping(results.map {
            (it as FetchDataResult.Success<*>).data
        }))
        else -> errorMapping(failures)
    }
}

/**
 * Same merge as mapFetchResult, producing CompanyData.
 */
fun mapFetchCompanyDataResult(
        results: Array<out Any?>,
        errorMapping: (List<FetchDataResult.Failure<*>>) -> FetchDataResult.Failure<CompanyData>
        = defaultCompanyDataErrorMapping,
        successMapping: (List<Any?>) -> CompanyData
): FetchDataResult<CompanyData> {
    val failures = results.filterIsInstance<FetchDataResult.Failure<*>>()
    return when {
        failures.isEmpty() -> FetchDataResult.Success(successMapping(results.map {
            (it as FetchDataResult.Success<*>).data
        }))
        else -> errorMapping(failures)
    }
}

/**
 * Same merge as mapFetchResult, producing MembershipData.
 */
fun mapFetchMembershipResult(
        results: Array<out Any?>,
        errorMapping: (List<FetchDataResult.Failure<*>>) -> FetchDataResult.Failure<MembershipData>
        = defaultMembershipErrorMapping,
        successMapping: (List<Any?>) -> MembershipData
): FetchDataResult<MembershipData> {
    val failures = results.filterIsInstance<FetchDataResult.Failure<*>>()
    return when {
        failures.isEmpty() -> FetchDataResult.Success(successMapping(results.map {
            (it as FetchDataResult.Success<*>).data
        }))
        else -> errorMapping(failures)
    }
}

/**
 * Same merge as mapFetchResult, producing NoMembershipData.
 */
fun mapFetchNoMembershipResult(
        results: Array<out Any?>,
        errorMapping: (List<FetchDataResult.Failure<*>>) -> FetchDataResult.Failure<NoMembershipData>
        = defaultNoMembershipErrorMapping,
        successMapping: (List<Any?>) -> NoMembershipData
): FetchDataResult<NoMembershipData> {
    val failures = results.filterIsInstance<FetchDataResult.Failure<*>>()
    return when {
        failures.isEmpty() -> FetchDataResult.Success(successMapping(results.map {
            (it as FetchDataResult.Success<*>).data
        }))
        else -> errorMapping(failures)
    }
}

/**
 * Keeps only the first failure and copies its four fields into a Failure of the target type; later
 * failures are dropped. The list is never empty here, because the merge functions call this only
 * when failures exist.
 */
private val defaultErrorMapping: (List<FetchDataResult.Failure<*>>) -> FetchDataResult.Failure<AllData> =
        { failures ->
            val failure = failures[0]
            FetchDataResult.Failure(failure.message, failure.throwable, failure.code, failure.isNotifiable)
        }

/**
 * Same first-failure copy as defaultErrorMapping, typed for MembershipData.
 */
private val defaultMembershipErrorMapping: (List<FetchDataResult.Failure<*>>) -> FetchDataResult.Failure<MembershipData> =
        { failures ->
            val failure = failures[0]
            FetchDataResult.Failure(failure.message, failure.throwable, failure.code, failure.isNotifiable)
        }

/**
 * Same first-failure copy as defaultErrorMapping, typed for NoMembershipData.
 */
private val defaultNoMembershipErrorMapping: (List<FetchDataResult.Failure<*>>) -> FetchDataResult.Failure<NoMembershipData> =
        { failures ->
            val failure = failures[0]
            FetchDataResult.Failure(failure.message, failure.throwable, failure.code, failure.isNotifiable)
        }

/**
 * Same first-failure copy as defaultErrorMapping, typed for CompanyData.
 */
private val defaultCompanyDataErrorMapping: (List<FetchDataResult.Failure<*>>) -> FetchDataResult.Failure<CompanyData> =
        { failures ->
            val failure = failures[0]
            FetchDataResult.Failure(failure.message, failure.throwable, failure.code, failure.isNotifiable)
        }
