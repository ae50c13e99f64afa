/*
 * Turns facility-booking clicks into a request for a booking link, then into app commands and a
 * loading flag. Each click is mapped to a token value. A missing token gives a delayed
 * not-logged-in failure, and a present token calls the API, so every outcome becomes an ApiResult.
 * composeAppCommandS turns those results into commands, and the loading flag follows clicks and
 * commands.
 */
package com.talsatro.perfectgym.home.appmodels

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.AppCommand
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.FacilityBookingAppOutput
import com.talsatro.perfectgym.data.FacilityBookingLink
import com.talsatro.perfectgym.data.OpenBrowser
import com.talsatro.perfectgym.data.mapToNotifyAppCommandS
import com.talsatro.perfectgym.entitiesendpoint.requests.GenerateFacilityBookingLinkParams
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.mapToLatestFrom
import com.talsatro.perfectgym.util.shareEventsForever
import com.talsatro.perfectgym.util.shareStatesForever

import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.rxkotlin.ofType
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

fun facilityBookingAppModel(eventS: Observable<AppEvent>,
                            tokenS: Observable<Optional<String>>,
                            apiGenerateFacilityBookingLink: (String, GenerateFacilityBookingLinkParams) -> Single<FacilityBookingLink>,
                            scheduler: Scheduler = Schedulers.io()
): FacilityBookingAppModelOutput {

    // Clicks carry no data, so each is reduced to Unit, and this one stream drives both the
    // request and the loading flag.
    val facilityBookClickS = eventS.ofType<AppEvent.User.Classes.BookFacility>().map {}.shareEventsForever()

    val generateLinkResultS = generateFacilityBookingsLink(
        facilityBookClickS,
        tokenS,
        apiGenerateFacilityBookingLink,
        scheduler).shareEventsForever()
    val commandS = composeAppCommandS(generateLinkResultS)

    // Starts false, goes true on each click and false on any command, success or failure. Two
    // quick clicks give true, true, then one false, because switchMapSingle drops the first
    // request.
    val isLoadingS = facilityBookClickS.map { true }.mergeWith(commandS.map { false }).startWith(false).shareStatesForever()

    val output = FacilityBookingAppOutput(isLoadingS)

    return FacilityBookingAppModelOutput(output, commandS)
}

/**
 * Emits one ApiResult per click not superseded by a later click. API errors become Failure values,
 * so a failed call does not end the click stream.
 */
private fun generateFacilityBookingsLink(
    triggerS: Observable<Unit>,
    userTokenS: Observable<Optional<String>>,
    apiGenerateFacilityBookingLink: (String, GenerateFacilityBookingLinkParams) -> Single<FacilityBookingLink>,
    scheduler: Scheduler = Schedulers.io()
) =
    triggerS.mapToLatestFrom(userTokenS)
        .switchMapSingle { token ->
            // Without a user token, report "not logged in" after a short delay
            if (token.isNull())
                // The delay runs on the passed scheduler and then emits a single Failure with the
                // translated message.
                Single.timer(1, TimeUnit.SECONDS, scheduler).map { ApiResult.Failure<String>(DI.translate(R.string.android_error_not_logged)) }
            else apiGenerateFacilityBookingLink(
                token.value!!,
                GenerateFacilityBookingLinkParams("pgg-69a33771-448b-42b7-b336-d261b0ffdf35://facility-booking.finished"))
                .map { ApiResult.Success(it.url) as ApiResult<String> }
                .onErrorReturn { ApiResult.Failure(it) }
        }

private fun composeAppCommandS(generateLinkResultS: Observable<ApiResult<String>>): Observable<AppCommand> {
    // A Success result carries the link URL, which becomes an OpenBrowser command.
    val openLinkS = generateLinkResultS.ofType<ApiResult.Success<String>>().map { OpenBrowser(it.data) }
    // Failure results, from a missing token or an API error, become notification commands.
    val failureS = generateLinkResultS.ofType<ApiResult.Failure<String>>().mapToNotifyAppCommandS()

    // Commands come out in the order their results arrive.
    return Observable.merge(openLinkS, failureS)
}
