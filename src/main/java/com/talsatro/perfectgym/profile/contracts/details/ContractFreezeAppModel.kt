/*
 * Turns contract-screen user events into freeze-related state and browser commands. Each of the
 * two event kinds is reduced to a Unit trigger, and generateFreezeLink uses that trigger to
 * request a freeze link with the latest contract id and token. For an availability check, the
 * result becomes a Boolean saying whether a usable link came back. For a freeze request, a
 * successful valid URL becomes an OpenBrowser command. Each trigger also drives a pending flag,
 * and the two flags are combined into one loading state.
 */
package com.talsatro.perfectgym.profile.contracts.details

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.AppCommand
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.ContractFreezeAppOutput
import com.talsatro.perfectgym.data.ContractFreezeLink
import com.talsatro.perfectgym.data.OpenBrowser
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.isValidUrl
import com.talsatro.perfectgym.util.mapToLatestFrom
import com.talsatro.perfectgym.util.pairWithLatestFrom
import com.talsatro.perfectgym.util.shareEventsForever
import com.talsatro.perfectgym.util.shareStatesForever
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.ofType
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

fun contractFreezeAppModel(
    eventS: Observable<AppEvent.User.Account.Contract>,
    tokenS: Observable<Optional<String>>,
    contractIdS: Observable<Optional<Long>>,
    apiContractFreezeLink: (String, Long, String) -> Single<ContractFreezeLink>,
    scheduler: Scheduler = Schedulers.io()
): ContractFreezeAppModelOutput {

    val checkContractFreezeAvailableTriggerS: Observable<Unit> = eventS
        .ofType<AppEvent.User.Account.Contract.CheckContractFreezeAvailable>()
        .map {}
        .shareEventsForever()

    val checkContractFreezeAvailableS: Observable<Boolean> =
        checkContractFreezeAvailable(
            checkContractFreezeAvailableTriggerS, tokenS, contractIdS,
            apiContractFreezeLink, scheduler
        ).shareStatesForever()

    // A check event emits true and its Boolean result emits false, so the flag stays true while a
    // request is in flight; startWith(false) gives subscribers an idle state before any event.
    val isCheckingContractFreezeAvailableS: Observable<Boolean> = Observable.merge(
        checkContractFreezeAvailableTriggerS.map { true },
        checkContractFreezeAvailableS.map { false }
    ).startWith(false).shareStatesForever()

    val freezeContractTriggerS: Observable<Unit> = eventS
        .ofType<AppEvent.User.Account.Contract.FreezeContract>()
        .map {}
        .shareEventsForever()

    val freezeContractApiResultS: Observable<ApiResult<String>> =
        generateFreezeLink(freezeContractTriggerS, tokenS, contractIdS, apiContractFreezeLink, scheduler)
            .shareStatesForever()

    val isGeneratingContractFreezeLinkS: Observable<Boolean> = Observable.merge(
        freezeContractTriggerS.map { true },
        freezeContractApiResultS.map { false }
    ).startWith(false).shareStatesForever()

    // Failures and non-URL successes emit nothing here, so a failed freeze request only clears the
    // loading flag.
    val openFreezeLinkS = freezeContractApiResultS
        .ofType<ApiResult.Success<String>>()
        .filter { it.data.isValidUrl() }
        .map<AppCommand> { OpenBrowser(it.data) }
        .shareEventsForever()

    // Loading is true while either request is pending: for example, a finished check (false) and a
    // pending link (true) give true.
    val isLoadingS = Observables.combineLatest(
        isCheckingContractFreezeAvailableS,
        isGeneratingContractFreezeLinkS
    ) { isCheckingContractFreezeAvailable, isGeneratingContractFreezeLink ->
        isCheckingContractFreezeAvailable || isGeneratingContractFreezeLink
    }.startWith(false).shareStatesForever()

    val contractFreezeOutput =
        ContractFreezeAppOutput(checkContractFreezeAvailableS, isLoadingS)

    return ContractFreezeAppModelOutput(contractFreezeOutput, openFreezeLinkS)
}

/**
 * Availability is probed by requesting a real freeze link. A success counts only if its text is a
 * valid URL, and any Failure maps to false, including one for a missing token or contract id.
 */
private fun checkContractFreezeAvailable(
    triggerS: Observable<Unit>,
    tokenS: Observable<Optional<String>>,
    contractIdS: Observable<Optional<Long>>,
    apiContractFreezeLink: (String, Long, String) -> Single<ContractFreezeLink>,
    scheduler: Scheduler
): Observable<Boolean> {
    val responseS = generateFreezeLink(triggerS, tokenS, contractIdS, apiContractFreezeLink, scheduler)
        .shareStatesForever()

    val availableS = responseS
        .ofType<ApiResult.Success<String>>()
        .map { it.data.isValidUrl() }
        .shareStatesForever()

    val errorS = responseS
        .ofType<ApiResult.Failure<String>>()
        .shareStatesForever()

    return Observable.merge(availableS, errorS.map { false })
}

/**
 * Every branch yields an ApiResult rather than an error. onErrorReturn turns API errors into
 * Failure, which keeps an error from terminating the trigger stream and blocking later requests.
 */
private fun generateFreezeLink(
    triggerS: Observable<Unit>,
    tokenS: Observable<Optional<String>>,
    contractIdS: Observable<Optional<Long>>,
    apiContractFreezeLink: (String, Long, String) -> Single<ContractFreezeLink>,
    scheduler: Scheduler,
): Observable<ApiResult<String>> = triggerS
    .mapToLatestFrom(contractIdS.pairWithLatestFrom(tokenS))
    .switchMapSingle { (contractId, token) ->
        when {
            // Not logged in: report the error after a one second delay
            token.isNull() -> Single.timer(1, TimeUnit.SECONDS, scheduler)
                .map { ApiResult.Failure<String>(DI.translate(R.string.android_error_not_logged)) }
                .observeOn(scheduler)
            // A missing contract id fails at once, without the delay used for a missing token.
            contractId.isNull() -> Single.just(ApiResult.Failure("Null contractId"))
            else -> apiContractFreezeLink(
                token.value!!, contractId.value!!, "pgg-00000000-0000-0000-0000-000000000000://freeze.contract",
            ).map<ApiResult<String>> { ApiResult.Success(it.url) }
                .onErrorReturn { ApiResult.Failure(it) }
        }
    }
