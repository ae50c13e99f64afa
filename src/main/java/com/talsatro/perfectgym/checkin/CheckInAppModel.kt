/*
 * Builds the check-in state and commands for a gym QR code screen from reactive streams. A
 * check-in event requests an online QR code with the latest token and races it against a
 * five-second timeout. Failures with no code, "ApiError" or "timeout" trigger an emergency code
 * generated for the selected remote account. Successful codes of either kind become QrCodeData
 * that expires relative to the latest current time, and they are merged with screen exits that
 * clear the code. The same results drive an in-progress flag and the navigation and failure
 * commands.
 */
package com.talsatro.perfectgym.checkin

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.account.selectedAccount
import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.AppCommand
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.CheckInAppOutput
import com.talsatro.perfectgym.data.GenerateQrCodeResponse
import com.talsatro.perfectgym.data.Navigate
import com.talsatro.perfectgym.data.QrCode
import com.talsatro.perfectgym.data.RemoteAccountDetails
import com.talsatro.perfectgym.data.mapToNotifyAppCommandS
import com.talsatro.perfectgym.Screen
import com.talsatro.perfectgym.entitiesendpoint.utils.code
import com.talsatro.perfectgym.util.LogLevel
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.filterNotNull
import com.talsatro.perfectgym.util.logAny
import com.talsatro.perfectgym.util.mapToLatestFrom
import com.talsatro.perfectgym.util.optional
import com.talsatro.perfectgym.util.pairWithLatestFrom
import com.talsatro.perfectgym.util.shareEventsForever
import com.talsatro.perfectgym.util.shareStatesForever
import com.talsatro.perfectgym.util.startWithNull

import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.rxkotlin.ofType
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import org.threeten.bp.Duration
import org.threeten.bp.Instant

/**
 * Wires the online and emergency pipelines together and exposes their states as CheckInAppOutput
 * and their side effects as commands.
 */
fun checkInAppModel(
    checkInEventS: Observable<AppEvent.User.CheckIn>,
    leaveQrCodeScreenS: Observable<Unit>,
    tokenS: Observable<Optional<String>>,
    currentTimeS: Observable<Instant>,
    remoteAccountsS: Observable<List<RemoteAccountDetails>>,
    apiGenerateQrCode: (String, Long) -> Single<GenerateQrCodeResponse>,
    utilsGenerateEmergencyQrCode: (Long, Instant) -> Single<GenerateQrCodeResponse>,
    scheduler: Scheduler = Schedulers.io()
): CheckInAppModelOutput {
    // Starts with null so readers get a club id state before the first check-in.
    val clubIdS = checkInEventS.map { it.clubId }.startWithNull()
        .logAny("checkIn.selectedClubIdS", level = LogLevel.VERBOSE).shareStatesForever()
    // Several streams below read this result, hence the sharing call.
    val onlineQrCodeResultS = generateOnlineQrCode(checkInEventS, tokenS, apiGenerateQrCode, scheduler).shareEventsForever()
    val onlineSuccessS = onlineQrCodeResultS.ofType<ApiResult.Success<QrCode>>().shareEventsForever()
    // Expiry is the latest time plus the code's validity: at time T with 60 seconds valid, it is T
    // + 60 s. A success that arrives before currentTimeS has emitted is dropped by withLatestFrom.
    val onlineQrCodeDataS = onlineSuccessS.withLatestFrom(currentTimeS) { result, currentTime ->
        result.run { QrCodeData(data.code, currentTime + validTimeDuration, emergency = false) }
    }.shareStatesForever()
    val onlineFailureS = onlineQrCodeResultS.ofType<ApiResult.Failure<QrCode>>().shareEventsForever()
    // Emergency generation needs an account, so null selections are removed here.
    val selectedRemoteAccountS = remoteAccountsS.selectedAccount().filterNotNull().shareStatesForever()
    // Only failures matching isEmergencyTrigger start the fallback; the other failures reach the
    // user through the commands.
    val emergencyTriggerS = onlineFailureS.filter { it.isEmergencyTrigger() }.shareEventsForever()
    val emergencyQrCodeResultS =
        generateEmergencyQrCode(
            emergencyTriggerS,
            selectedRemoteAccountS,
            utilsGenerateEmergencyQrCode,
            currentTimeS
        ).shareEventsForever()
    val emergencySuccessS = emergencyQrCodeResultS.ofType<ApiResult.Success<QrCode>>()
    val emergencyQrCodeDataS = emergencySuccessS.withLatestFrom(currentTimeS) { result, currentTime ->
        result.run { QrCodeData(data.code, currentTime + validTimeDuration, emergency = true) }
    }.shareStatesForever()
    // Holds the latest shown code, whether online or emergency, or empty after the user leaves the
    // screen; it starts empty.
    val qrCodeS = Observable.mergeArray(
        onlineQrCodeDataS.map { it.optional },
        emergencyQrCodeDataS.map { it.optional },
        leaveQrCodeScreenS.map { null.optional }
    ).startWith(null.optional).shareStatesForever()
    // Is true from a check-in or emergency trigger until any result arrives; distinctUntilChanged
    // drops repeated values.
    val generateQrCodeInProgressS = Observable.merge(
        checkInEventS.map { true },
        emergencyTriggerS.map { true },
        onlineQrCodeResultS.map { false },
        emergencyQrCodeResultS.map { false }
    ).startWith(false).distinctUntilChanged().shareStatesForever()
    return CheckInAppModelOutput(
        output = CheckInAppOutput(
            selectedClubIdS = clubIdS,
            generateQrCodeInProgressS = generateQrCodeInProgressS,
            qrCodeDataS = qrCodeS
        ),
        commandS = composeCheckInAppCommands(
            checkInEventS = checkInEventS,
            generateQrCodeResultS = Observable.merge(onlineQrCodeResultS, emergencyQrCodeResultS)
        )
    )
}

// Failures without a code, generic API errors and timeouts fall back to an emergency QR code
private fun ApiResult.Failure<QrCode>.isEmergencyTrigger(): Boolean =
    code == null || code == "ApiError" || code == "timeout"

/**
 * Turns check-ins and QR results from both pipelines into app commands.
 */
fun composeCheckInAppCommands(
    checkInEventS: Observable<AppEvent.User.CheckIn>,
    generateQrCodeResultS: Observable<ApiResult<QrCode>>
): Observable<AppCommand> {
    // Check-ins with the pin code skipped do not navigate here.
    val checkInQrCodeNavigateS = checkInEventS
        .filter { !it.pinCodeSkipped }
        .map { Navigate(Screen.CHECK_IN_QR_CODE) }
    // Emergency-triggering failures are not notified; this also applies to emergency results, so
    // an emergency failure with code "ApiError" or no code produces no command.
    val checkInQrCodeFailureS = generateQrCodeResultS.ofType<ApiResult.Failure<QrCode>>()
        .filter { !it.isEmergencyTrigger() }
        .mapToNotifyAppCommandS()
    return Observable.merge(
        checkInQrCodeNavigateS,
        checkInQrCodeFailureS
    )
}


/**
 * Converts the integer validity in seconds into a Duration for the expiry calculation.
 */
private val ApiResult.Success<QrCode>.validTimeDuration: Duration
    get() = Duration.ofSeconds(data.validTimeInSeconds.toLong())


/**
 * Each check-in takes the latest token; a check-in before tokenS first emits is dropped.
 * switchMapSingle abandons a pending request when a newer check-in arrives.
 */
fun generateOnlineQrCode(
    requestS: Observable<AppEvent.User.CheckIn>,
    tokenS: Observable<Optional<String>>,
    apiGenerateQrCode: (String, Long) -> Single<GenerateQrCodeResponse>,
    scheduler: Scheduler
): Observable<ApiResult<QrCode>> =
    requestS.withLatestFrom(tokenS) { request, token -> request to token.value }
        .switchMapSingle { (checkIn, token) ->
            if (token == null)
                // With no token, a failure carrying the translated not-logged message is emitted
                // on the given scheduler without calling the API.
                Single.just(
                    ApiResult.Failure<QrCode>(
                        DI.translate(R.string.android_error_not_logged)
                    )
                ).observeOn(scheduler)
            else
                // Whichever comes first wins: the API response or a timeout failure after 5 seconds
                Single.ambArray(
                    Single.timer(5000, TimeUnit.MILLISECONDS, scheduler)
                        .map { ApiResult.Failure<QrCode>("timeout", Exception("timeout"), "timeout") },
                    apiGenerateQrCode(token, checkIn.clubId)
                        .map<ApiResult<QrCode>> { ApiResult.Success(QrCode(it.code, it.validTimeInSeconds)) }
                        .onErrorReturn { ApiResult.Failure(it.message, it, it.code) })
        }

/**
 * Each trigger produces one emergency code from the account's remoteId and the latest time.
 * flatMapSingle lets overlapping requests run side by side rather than cancelling earlier ones,
 * and errors become Failure results instead of ending the stream.
 */
fun generateEmergencyQrCode(
    trigger: Observable<*>,
    selectedRemoteAccountS: Observable<RemoteAccountDetails>,
    utilsGenerateEmergencyQrCode: (Long, Instant) -> Single<GenerateQrCodeResponse>,
    currentTimeS: Observable<Instant>
): Observable<ApiResult<QrCode>> =
    trigger.mapToLatestFrom(selectedRemoteAccountS)
        .pairWithLatestFrom(currentTimeS)
        .flatMapSingle { (details, time) ->
            utilsGenerateEmergencyQrCode(details.remoteId, time)
                .map<ApiResult<QrCode>> { ApiResult.Success(QrCode(it.code, it.validTimeInSeconds)) }
                .onErrorReturn { ApiResult.Failure(it.message, it, it.code) }
        }
