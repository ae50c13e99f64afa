/*
 * Turns each book-for-family user event into a request for a family booking link, and exposes a
 * busy flag along with the app commands that follow from the result. The trigger stream feeds the
 * link generator, which pairs each trigger with the latest user token. The result stream drives
 * both the busy flag and the command stream, so the trigger and result streams are shared and each
 * is read twice.
 */
package com.talsatro.perfectgym.home.appmodels

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.AppCommand
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.FamilyBookingAppOutput
import com.talsatro.perfectgym.data.FamilyBookingLink
import com.talsatro.perfectgym.data.OpenBrowser
import com.talsatro.perfectgym.data.mapToNotifyAppCommandS
import com.talsatro.perfectgym.entitiesendpoint.requests.GenerateFamilyBookingLinkParams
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

fun familyBookingAppModel(
        eventS: Observable<AppEvent>,
        tokenS: Observable<Optional<String>>,
        apiGenerateFamilyBookingLink: (String, GenerateFamilyBookingLinkParams) -> Single<FamilyBookingLink>,
        scheduler: Scheduler = Schedulers.io()
): FamilyBookingAppModelOutput {

    // The event's content is dropped; downstream code only needs to know that a trigger happened.
    val generateLinkTriggerS = eventS.ofType(AppEvent.User.Classes.BookForFamily::class.java)
        .map { }
        .shareEventsForever()

    val generateLinkResultS = generateLinkTriggerS
        .generateFamilyBookingsLink(tokenS, apiGenerateFamilyBookingLink, scheduler)
        .shareEventsForever()

    // The flag starts false, goes true on each trigger and goes back to false on each result,
    // whether success or failure. Because the generator switches to the newest trigger, two quick
    // taps give two trues but only one result, which still brings the flag back to false.
    val isGeneratingLinkS = Observable.merge(
            generateLinkTriggerS.map { true },
            generateLinkResultS.map { false }
    ).startWith(false).shareStatesForever()

    val appCommandS = generateLinkResultS.composeAppCommands()

    return FamilyBookingAppModelOutput(
        FamilyBookingAppOutput(
            isGeneratingLinkS,
        ),
        appCommandS
    )
}

/**
 * A Success carries the link URL, which is opened in the browser, and a Failure becomes a notify
 * command; any other result kind emits nothing.
 */
private fun Observable<ApiResult<String>>.composeAppCommands(): Observable<AppCommand> {
    val openLinkS = ofType<ApiResult.Success<String>>()
        .map { OpenBrowser(it.data) }
    val notifyS = ofType<ApiResult.Failure<String>>()
        .mapToNotifyAppCommandS()
    return Observable.merge(openLinkS, notifyS)
}

// Without a user token, a "not logged" failure is emitted after a one second delay
private fun Observable<Unit>.generateFamilyBookingsLink(
    userTokenS: Observable<Optional<String>>,
    apiGenerateFamilyBookingLink: (String, GenerateFamilyBookingLinkParams) -> Single<FamilyBookingLink>,
    scheduler: Scheduler = Schedulers.io()
): Observable<ApiResult<String>> {
    // Each trigger takes the most recent token. switchMapSingle drops an in-flight request or
    // timer when a new trigger arrives, so only the latest tap's result is emitted.
    return mapToLatestFrom(userTokenS).switchMapSingle { token ->
        if (token.isNull()) {
            Single.timer(1, TimeUnit.SECONDS, scheduler).map<ApiResult<String>> {
                ApiResult.Failure(DI.translate(R.string.android_error_not_logged)) }
        } else {
            // Request errors are turned into Failure values instead of errors, so the trigger
            // stream keeps working after a failed request.
            apiGenerateFamilyBookingLink(
                token.value!!,
                GenerateFamilyBookingLinkParams("pgg-69a33771-448b-42b7-b336-d261b0ffdf35://family-booking.finished")
            )
                .map<ApiResult<String>> { ApiResult.Success(it.url) }
                .onErrorReturn { ApiResult.Failure(it) }
        }
    }
}
