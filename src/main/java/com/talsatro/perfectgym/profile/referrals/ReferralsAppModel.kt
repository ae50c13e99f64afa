/*
 * Builds the referrals screen's reactive model from app events, an auth token stream, the selected
 * account and database changes. Opening the referrals screen or a database change reloads referral
 * details from the database. A generate event calls the API with the current token, and a
 * referrals refresh request drives a remote fetch through the repo. Details, the selected prize id
 * and a generate-in-progress flag are exposed as state streams. Load and generate failures become
 * notify commands, a generated link becomes a share command, and a successful remote call is
 * published as the output's dbChangeS.
 */
package com.talsatro.perfectgym.profile.referrals

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.Screen
import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.appresult.CallSuccess
import com.talsatro.perfectgym.appresult.DbLoadResult
import com.talsatro.perfectgym.data.AppCommand
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.DataType
import com.talsatro.perfectgym.data.GenerateReferralResponse
import com.talsatro.perfectgym.data.ReferralsAppOutput
import com.talsatro.perfectgym.data.ReferralsDetails
import com.talsatro.perfectgym.data.RemoteAccountDetails
import com.talsatro.perfectgym.data.Share
import com.talsatro.perfectgym.data.mapToNotifyAppCommandS
import com.talsatro.perfectgym.data.repo.DataRepo
import com.talsatro.perfectgym.util.LogLevel
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.emptyDbReferralsRule
import com.talsatro.perfectgym.util.logAny
import com.talsatro.perfectgym.util.mapToLatestFrom
import com.talsatro.perfectgym.util.optional
import com.talsatro.perfectgym.util.shareEventsForever
import com.talsatro.perfectgym.util.shareStatesForever
import com.talsatro.perfectgym.util.startWithNull

import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.rxkotlin.ofType

fun referralsAppModel(
        dataRepo: DataRepo,
        eventS: Observable<AppEvent>,
        tokenS: Observable<Optional<String>>,
        selectedRemoteAccountS: Observable<Optional<RemoteAccountDetails>>,
        dbChangeS: Observable<Unit>,
        dbLoadReferralsDetailsS: () -> Single<ReferralsDetails>,
        apiGenerateReferral: (String) -> Single<GenerateReferralResponse>,
        scheduler: Scheduler
): ReferralsAppModelOutput {
    val referralsEventS = eventS.ofType(AppEvent.User.Referrals::class.java)
    val chooseReferralsScreenS = eventS.ofType(AppEvent.User.ChooseScreen::class.java)
            .filter { it.screen == Screen.REFERRALS }
            .map { Unit }
    // One load-result stream feeds both the details state and the failure commands built by
    // referralsAppCommand.
    val referralsDetailsResultS = loadReferralsDetails(chooseReferralsScreenS, dbChangeS, dbLoadReferralsDetailsS).shareEventsForever()

    val referralsDetailsS = referralsDetailsResultS
            .ofType<DbLoadResult.Success<ReferralsDetails>>()
            .map { it.data }

    // Subscribers see an empty details value with no items and emptyDbReferralsRule until the
    // first load succeeds. Failed loads never reach this stream and show up only as notify
    // commands.
    val referralsDetailsWithDefaultS = referralsDetailsS.startWith(ReferralsDetails(emptyList(), emptyList(), emptyDbReferralsRule))

    val _referralsDetailsS = referralsDetailsWithDefaultS.logAny(prefix = "referrals.referralsDetailsS", level = LogLevel.VERBOSE)
    val referralsDetailsStateS = _referralsDetailsS.shareStatesForever()

    val generateReferralEventS = referralsEventS.ofType(AppEvent.User.Referrals.Generate::class.java)
    val generateReferralResultS = generateReferral(generateReferralEventS, tokenS, apiGenerateReferral, scheduler)
            .shareEventsForever()

    // Emits true on each generate event and false on each result, starting from false.
    // distinctUntilChanged drops repeats: two quick taps emit true once. Because generateReferral
    // switches to the latest request, the first call's result is discarded, so the single result
    // that arrives emits false.
    val generateReferralInProgressS = Observable.merge(
            generateReferralEventS.map { true },
            generateReferralResultS.map { false }
    ).startWith(false).distinctUntilChanged()

    val _generateReferralInProgressS = generateReferralInProgressS.logAny(prefix = "referrals.generateReferralInProgressS", level = LogLevel.VERBOSE)

    val generateReferralInProgressStateS = _generateReferralInProgressS.shareStatesForever()

    // The chosen prize id comes straight from the event, with no check against the loaded details.
    val selectedReferralPrizeIdS = referralsEventS.ofType(AppEvent.User.Referrals.ChooseReferralPrizeDetails::class.java)
            .map { it.id }

    val loggedSelectedReferralPrizeIdS = selectedReferralPrizeIdS.startWithNull().logAny(prefix = "referrals.selectedReferralPrizeIdS", level = LogLevel.VERBOSE)

    val selectedReferralPrizeIdStateS = loggedSelectedReferralPrizeIdS.shareStatesForever()

    // Only refresh requests whose type is DataType.Referrals trigger the repo fetch below.
    val refreshRequestS = eventS.ofType(AppEvent.User.Refresh::class.java)
            .filter { it.type is DataType.Referrals }
            .cast(AppEvent.User.Refresh::class.java)
            .map { Unit }


    val refreshEventS = refreshRequestS.shareEventsForever()

    // The repo gets only the selected account's remote id, or an empty optional when no account is
    // selected.
    val selectedRemoteAccountIdS = selectedRemoteAccountS.map { it.value?.remoteId.optional }.shareStatesForever()

    val referralsAppState = dataRepo.fetchReferrals(tokenS, selectedRemoteAccountIdS, refreshEventS)

    // Each successful remote call is republished as the output dbChangeS, carrying no data.
    val fetchSuccessS = referralsAppState.streamS
            .ofType(CallSuccess::class.java)
            .map { Unit }

    val output = ReferralsAppOutput(
            referralsDetailsS = referralsDetailsStateS,
            selectedReferralPrizeIdS = selectedReferralPrizeIdStateS,
            generateReferralInProgressS = generateReferralInProgressStateS,
            dbChangeS = fetchSuccessS
    )

    val commandS = referralsAppCommand(
            referralsDetailsResultS = referralsDetailsResultS,
            generateReferralResultS = generateReferralResultS
    )

    return ReferralsAppModelOutput(
            output = output,
            commandS = commandS
    )
}

/**
 * Turns failures from either the database load or the generate call into notify commands. Turns
 * each successful generate response into a Share command, merged into one command stream.
 */
fun referralsAppCommand(
        referralsDetailsResultS: Observable<DbLoadResult<ReferralsDetails>>,
        generateReferralResultS: Observable<ApiResult<GenerateReferralResponse>>
): Observable<AppCommand> {

    val failureS = Observable.merge(
            referralsDetailsResultS.ofType(DbLoadResult.Failure::class.java),
            generateReferralResultS.ofType(ApiResult.Failure::class.java)
    )

    val failureNotifyS = failureS
            .mapToNotifyAppCommandS()

    val referralShareS = generateReferralResultS
            .ofType<ApiResult.Success<GenerateReferralResponse>>()
            .map {
                // With a null defaultMessage and url "u", the message is "u". With defaultMessage
                // "Join", it is "Join\nu".
                val message = if (it.data.defaultMessage == null) it.data.url
                else "${it.data.defaultMessage}\n${it.data.url}"
                Share(message)
            }

    return Observable.merge(
            failureNotifyS,
            referralShareS
    )
}

fun loadReferralsDetails(
        chooseReferralsS: Observable<Unit>,
        dbChangeS: Observable<Unit>,
        dbLoadReferralsDetails: () -> Single<ReferralsDetails>
): Observable<DbLoadResult<ReferralsDetails>> {
    // switchMapSingle drops the result of a load still running when a new trigger arrives, so only
    // the latest load emits. Load errors become Failure values, so the outer stream stays alive
    // after a failed read.
    return Observable.merge(
            chooseReferralsS,
            dbChangeS
    )
            .switchMapSingle {
                dbLoadReferralsDetails.invoke()
                        .map { DbLoadResult.Success(it) as DbLoadResult<ReferralsDetails> }
                        .onErrorReturn { DbLoadResult.Failure(it) }
            }
}

fun generateReferral(
        requestS: Observable<AppEvent.User.Referrals.Generate>,
        tokenS: Observable<Optional<String>>,
        apiGenerateReferral: (String) -> Single<GenerateReferralResponse>,
        scheduler: Scheduler
): Observable<ApiResult<GenerateReferralResponse>> {
    // Each generate event is paired with a token value, and switchMapSingle discards an unfinished
    // call when a newer event arrives.
    return requestS.mapToLatestFrom(tokenS)
            .switchMapSingle { tokenOptional ->
                if (tokenOptional.value == null)
                    // With no token, no API call is made, and a translated not-logged-in failure
                    // is emitted on the given scheduler.
                    Single.just<ApiResult<GenerateReferralResponse>>(ApiResult.Failure(DI.translate(R.string.android_error_not_logged)))
                            .observeOn(scheduler)
                else apiGenerateReferral(tokenOptional.value)
                        .map { ApiResult.Success(GenerateReferralResponse(it.url, it.defaultMessage)) as ApiResult<GenerateReferralResponse> }
                        .onErrorReturn { ApiResult.Failure(it) }
            }
}
