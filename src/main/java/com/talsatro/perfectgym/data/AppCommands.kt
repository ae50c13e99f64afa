/*
 * Turns app events into one merged stream of AppCommand values and supplies helpers for failure
 * messages and error logging. composeAppCommandS derives growing sets of granted and denied
 * permissions from permission changes, then builds location, permission-request and update-browser
 * commands from them and from failures. Failures also become Notify commands through
 * mapToNotifyAppCommandS, which resolves a readable message. Every input stream is merged, so
 * commands come out in the order their sources emit.
 */
package com.talsatro.perfectgym.data

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.appresult.CallFailure
import com.talsatro.perfectgym.appresult.Failure
import com.talsatro.perfectgym.appresult.isAppDeprecated
import com.talsatro.perfectgym.appresult.isUserUnauthorized
import com.talsatro.perfectgym.entitiesendpoint.utils.API_ERRORS
import com.talsatro.perfectgym.util.LogLevel
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.Permission
import com.talsatro.perfectgym.util.PermissionChange
import com.talsatro.perfectgym.util.log
import com.talsatro.perfectgym.util.mapToLatestFrom

import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlin.Unit

const val PLAY_STORE_APP_URL = "https://play.google.com/store/apps/details?id=com.perfectgym.perfectgymgo2.utimefitnesshk"

fun requestPermission(permission: Permission) = RequestPermissions(listOf(permission))

/**
 * Unauthorized and deprecated-app failures get a translated fixed text in place of the Notify's
 * own message.
 */
internal val Notify.messageToDisplay: String?
    get() = when {
        throwable.isUserUnauthorized() -> DI.translate(R.string.android_error_unauthorized)
        throwable.isAppDeprecated() -> DI.translate(R.string.android_error_update_needed)
        else -> message
    }

/**
 * Writes the receiver, the given message and then each stack frame as separate error-level log
 * entries.
 */
internal fun Throwable.logErrorDetails(message: String) {
    log(LogLevel.ERROR, "error")
    message.log(LogLevel.ERROR, "error message")
    "".log(LogLevel.ERROR, "error stack trace")
    stackTrace.forEach { it.log(LogLevel.ERROR, "error stack trace") }
}

fun composeAppCommandS(
    failureS: Observable<Failure>,
    selectedClubsIdsToSaveS: Observable<Optional<List<Long>>>,
    unitsToSaveS: Observable<Units>,
    enableLocationS: Observable<Unit>,
    disableLocationS: Observable<Unit>,
    permissionChangeS: Observable<PermissionChange>,
    navigateS: Observable<Navigate>,
    scheduler: Scheduler = Schedulers.computation()
): Observable<AppCommand> {
    // scan first emits an empty set and only ever adds to it, so a later denial never removes a
    // granted permission; grants of LOCATION then another give {}, {LOCATION}, {LOCATION, other}.
    val permissionsGrantedS = permissionChangeS
        .filter { it.granted }
        .map { it.permission }
        .scan(setOf<Permission>()) { set, permission -> set.plus(permission) }
    val permissionsDeniedS = permissionChangeS
        .filter { !it.granted }
        .map { it.permission }
        .scan(setOf<Permission>()) { set, permission -> set.plus(permission) }
    // Each granted-set emission holding LOCATION sends RequestLocationUpdates(true) again, and
    // each disable sends false.
    val locationUpdateRequestS: Observable<RequestLocationUpdates> =
        Observable.merge(
            permissionsGrantedS.filter { it.contains(Permission.LOCATION) }.map { true },
            disableLocationS.map { false }
        ).map(::RequestLocationUpdates)
    // Once LOCATION is in the denied set, enabling location no longer asks for the permission.
    val locationPermissionRequestS: Observable<RequestPermissions> =
        enableLocationS.mapToLatestFrom(permissionsDeniedS)
            .filter { !it.contains(Permission.LOCATION) }
            .map { Permission.LOCATION.let(::requestPermission) }
    // At most one deprecated failure per five minutes opens the browser, one second later, with
    // both timers on the given scheduler.
    val appUpdateProposalS: Observable<OpenBrowser> = failureS.filter { it.isAppDeprecated() }
        .throttleFirst(5, TimeUnit.MINUTES, scheduler)
        .delay(1, TimeUnit.SECONDS, scheduler)
        .map { OpenBrowser(PLAY_STORE_APP_URL) }
    // Deprecated failures can yield both a Notify and an OpenBrowser, while unauthorized ones are
    // never notified.
    return Observable.mergeArray(
        failureS
            .filter { !it.isUserUnauthorized() }
            .filter { it.isNotifiable }
            .mapToNotifyAppCommandS(),
        appUpdateProposalS,
        selectedClubsIdsToSaveS.map { SaveSelectedClubsIds(it.value) },
        unitsToSaveS.map { SaveUnits(it) },
        locationPermissionRequestS,
        locationUpdateRequestS,
        navigateS
    )
}

/**
 * A CallFailure code found in API_ERRORS gives a translated message; otherwise the failure's
 * message, then the throwable's simple class name, then a fixed text is used.
 */
fun <FailureT : Failure> Observable<FailureT>.mapToNotifyAppCommandS(): Observable<Notify> =
    map { failure ->
        Notify(
            message = (API_ERRORS[(failure as? CallFailure)?.code]?.let { DI.translate(it) } ?: failure.message)
                ?: failure.throwable?.javaClass?.simpleName
                ?: "Unknown failure",
            throwable = failure.throwable
        )
    }
