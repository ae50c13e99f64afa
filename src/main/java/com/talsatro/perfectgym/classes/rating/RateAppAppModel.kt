/*
 * Turns the user's choices in the rate-app dialog into a saved next appearance time for that
 * dialog, and reloads the stored settings when the database changes. Rate-now and do-not-rate
 * events both map to YEAR_3000, while rate-later events add 30 days to the current time. The three
 * are merged, wrapped in DbRateAppDialogSettings and saved. composeOutput keeps only successful
 * loads as the settings stream and turns each successful save into a database-change signal.
 * Rate-now events also produce a RateApp command.
 */
package com.talsatro.perfectgym.classes.rating

import com.talsatro.perfectgym.appresult.DbLoadResult
import com.talsatro.perfectgym.appresult.DbSaveResult
import com.talsatro.perfectgym.appresult.DbSaveResult.Failure
import com.talsatro.perfectgym.appresult.DbSaveResult.Success
import com.talsatro.perfectgym.data.AppCommand
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.DbRateAppDialogSettings
import com.talsatro.perfectgym.data.RateApp
import com.talsatro.perfectgym.data.RateAppAppOutput
import com.talsatro.perfectgym.db.loadFromDbSingle
import com.talsatro.perfectgym.util.YEAR_3000
import com.talsatro.perfectgym.util.mapToLatestFrom
import com.talsatro.perfectgym.util.shareEventsForever
import com.talsatro.perfectgym.util.shareStatesForever

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.rxkotlin.ofType

import org.threeten.bp.Instant
import org.threeten.bp.temporal.ChronoUnit

fun rateAppAppModel(eventS: Observable<AppEvent>,
                    dbChangeS: Observable<Unit>,
                    currentTimeS: Observable<Instant>,
                    dbLoadRateAppDialogSettings: () -> Single<DbRateAppDialogSettings>,
                    dbSaveLoadRateAppDialogSettings: (DbRateAppDialogSettings) -> Completable
): RateAppAppModelOutput {

    val rateAppEventS = eventS
            .ofType(AppEvent.User.RateApp.RateNow::class.java)
            .map { YEAR_3000 }
            .shareEventsForever()

    val doNotRateAppEventS = eventS
            .ofType(AppEvent.User.RateApp.DoNotRate::class.java)
            .map { YEAR_3000 }
            .shareEventsForever()

    // Uses the time taken from currentTimeS when the event arrives, so an instant T becomes T plus
    // 30 days.
    val rateAppLaterEventS = eventS
            .ofType(AppEvent.User.RateApp.RateLater::class.java)
            .mapToLatestFrom(currentTimeS)
            .map { it.plus(30, ChronoUnit.DAYS) }
            .shareEventsForever()

    val saveSettingsResultS = Observable.merge(rateAppEventS, doNotRateAppEventS, rateAppLaterEventS)
            .shareEventsForever()
            .map { time -> DbRateAppDialogSettings(nextDialogAppearance = time) }
            .flatMapSingle { rateAppDialogSettings -> dbSaveLoadRateAppDialogSettings(rateAppDialogSettings).toSingle {}.map<DbSaveResult> { Success }.onErrorReturn { Failure(it) } }
            .shareStatesForever()

    // Settings are loaded through loadFromDbSingle, which is driven by the database change
    // signals.
    val loadRateAppDialogSettingsResultS = loadFromDbSingle(dbChangeS.shareEventsForever()) { dbLoadRateAppDialogSettings() }
            .shareStatesForever()

    val output = composeOutput(loadRateAppDialogSettingsResultS, saveSettingsResultS)
    val appCommandS = composeAppCommands(rateAppEventS)

    return RateAppAppModelOutput(output, appCommandS)
}

fun composeOutput(loadRateAppDialogSettingsResultS: Observable<DbLoadResult<DbRateAppDialogSettings>>, saveSettingsResultS: Observable<DbSaveResult>): RateAppAppOutput {
    val settingsS = loadRateAppDialogSettingsResultS
            .ofType<DbLoadResult.Success<DbRateAppDialogSettings>>()
            .map { it.data }
            .shareStatesForever()

    // Only successful saves emit here, as a Unit signal; failed saves are dropped.
    val dbChangeS = saveSettingsResultS
            .ofType(Success::class.java)
            .map { }
            .shareEventsForever()

    return RateAppAppOutput(settingsS, dbChangeS)
}

/**
 * The event's Instant is ignored, and each rate-now choice yields one RateApp command.
 */
private fun composeAppCommands(rateNowAppEventS: Observable<Instant>): Observable<AppCommand> = rateNowAppEventS.map { RateApp }
