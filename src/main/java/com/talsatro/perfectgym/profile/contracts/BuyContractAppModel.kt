/*
 * Turns contract-related user events into UI state and app commands for buying a contract. Both
 * event types feed generateBuyContractLink, which calls the create-contract-link API with the
 * current token: one event only checks whether a purchase is possible, the other produces a URL to
 * open. Results are wrapped as ApiResult, so a failed call becomes a value and does not end the
 * streams. The output pairs the availability and busy flags with a command stream that opens the
 * browser on a valid URL or shows a notification on failure.
 */
package com.talsatro.perfectgym.profile.contracts

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.appresult.Failure
import com.talsatro.perfectgym.data.AppCommand
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.BuyContractAppOutput
import com.talsatro.perfectgym.data.CreateContractLink
import com.talsatro.perfectgym.data.OpenBrowser
import com.talsatro.perfectgym.data.mapToNotifyAppCommandS
import com.talsatro.perfectgym.entitiesendpoint.requests.GenerateCreateContractLinkParams
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.filterNotNull
import com.talsatro.perfectgym.util.isValidUrl
import com.talsatro.perfectgym.util.mapToLatestFrom
import com.talsatro.perfectgym.util.optional
import com.talsatro.perfectgym.util.shareEventsForever
import com.talsatro.perfectgym.util.shareStatesForever

import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.rxkotlin.ofType
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

fun buyContractAppModel(
        eventS: Observable<AppEvent.User.Account.Contract>,
        tokenS: Observable<Optional<String>>,
        apiGenerateCreateContractLink: (String, GenerateCreateContractLinkParams) -> Single<CreateContractLink>,
        scheduler: Scheduler = Schedulers.io()
): BuyContractAppModelOutput {

    val checkPurchaseTriggerS = eventS
            .ofType(AppEvent.User.Account.Contract.CheckContractPurchaseAvailable::class.java)
            .map { }.shareEventsForever()
    // Purchase counts as unavailable until a check finishes. It turns false again whenever a check
    // fails or returns a URL that isValidUrl rejects.
    val checkPurchaseAvailableS = checkContractPurchaseAvailable(
            checkPurchaseTriggerS,
            tokenS,
            apiGenerateCreateContractLink,
            scheduler
    ).startWith(false).shareStatesForever()

    val buyContractTriggerS = eventS
            .ofType(AppEvent.User.Account.Contract.BuyContract::class.java)
            .map { }.shareEventsForever()

    val buyContractLinkResultS = generateBuyContractLink(
            buyContractTriggerS,
            tokenS,
            apiGenerateCreateContractLink,
            scheduler
    ).shareStatesForever()
    val buyContractLinkOptionalS = buyContractLinkResultS
            .ofType<ApiResult.Success<String>>()
            .shareStatesForever().map {
                (if (it.data.isValidUrl()) it.data else null).optional
            }.shareEventsForever()
    // Each trigger sets true and each result sets false. switchMapSingle drops a pending request
    // when a new trigger arrives, so two quick taps give true, true, then a single false.
    val isGeneratingBuyContractLinkS = Observable.merge(
            buyContractTriggerS.map { true },
            buyContractLinkResultS.map { false }
    ).startWith(false).shareStatesForever()
    val buyContractLinkS = buyContractLinkOptionalS.filterNotNull()
    val buyContractFailureS = buyContractLinkResultS.ofType(Failure::class.java)

    val appCommandS = composeAppCommandS(buyContractLinkS, buyContractFailureS)

    return BuyContractAppModelOutput(
            BuyContractAppOutput(checkPurchaseAvailableS, isGeneratingBuyContractLinkS),
            appCommandS
    )
}

/**
 * Each trigger takes its token from tokenS, and a later trigger cancels any request still pending.
 * onErrorReturn turns API errors into Failure values, so the shared streams built on this one keep
 * running after an error.
 */
private fun generateBuyContractLink(
        triggerS: Observable<Unit>,
        tokenS: Observable<Optional<String>>,
        apiGenerateCreateContractLink: (String, GenerateCreateContractLinkParams) -> Single<CreateContractLink>,
        scheduler: Scheduler = Schedulers.io()
) = triggerS
        .mapToLatestFrom(tokenS)
        .switchMapSingle { token ->
            // Without a token, report "not logged in" after a short delay
            if (token.isNull())
                Single.timer(1, TimeUnit.SECONDS, scheduler).map { ApiResult.Failure<String>(DI.translate(R.string.android_error_not_logged)) }
            else
                apiGenerateCreateContractLink(token.value!!, GenerateCreateContractLinkParams("pgg-69a33771-448b-42b7-b336-d261b0ffdf35://buy-contract.finished"))
                        .map<ApiResult<String>> { ApiResult.Success(it.url) }
                        .onErrorReturn { ApiResult.Failure(it) }
        }

/**
 * Availability is found by actually generating a link. It is true only when the call succeeds with
 * a URL that passes isValidUrl.
 */
private fun checkContractPurchaseAvailable(triggerS: Observable<Unit>, tokenS: Observable<Optional<String>>, apiGenerateCreateContractLink: (String, GenerateCreateContractLinkParams) -> Single<CreateContractLink>, scheduler: Scheduler = Schedulers.io()): Observable<Boolean> {
    val responseS = generateBuyContractLink(triggerS, tokenS, apiGenerateCreateContractLink, scheduler).shareStatesForever()
    val contractPurchaseAvailableS =
            responseS.ofType<ApiResult.Success<String>>()
                    .map { it.data.isValidUrl() }
                    .shareStatesForever()
    val failureS = responseS.ofType(ApiResult.Failure::class.java).shareStatesForever()
    // Failures, including the delayed not-logged-in result, map to false. So every response,
    // whether it succeeds or fails, updates the availability flag.
    return Observable.merge(
            contractPurchaseAvailableS,
            failureS.map { false }
    )
}

private fun composeAppCommandS(
        urlS: Observable<String>,
        failureS: Observable<Failure>
): Observable<AppCommand> {
    val openBrowserS = urlS.map(::OpenBrowser)
    val notifyFailureS = failureS.mapToNotifyAppCommandS()
    // Successes and failures from separate requests arrive on one command stream, in the order
    // their requests finish.
    return Observable.merge(openBrowserS, notifyFailureS)
}
