/*
 * Turns SetFavouritesFilter events into local saves and serves the stored favourites settings. Two
 * streams share the save results: successes become the Unit signal dbChangeS, and failures become
 * notify commands. settingsS reloads on dbChangeRelay, not on dbChangeS directly. A reload that
 * returns equal settings emits nothing, because repeats are dropped.
 */
package com.talsatro.perfectgym.classes.filter

import com.talsatro.perfectgym.appresult.DbLoadResult
import com.talsatro.perfectgym.appresult.DbSaveResult
import com.talsatro.perfectgym.data.AppCommand
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.DbFavouritesSettings
import com.talsatro.perfectgym.data.FavouritesSettingsAppOutput
import com.talsatro.perfectgym.data.mapToNotifyAppCommandS
import com.talsatro.perfectgym.db.loadFromDbSingle
import com.talsatro.perfectgym.util.shareEventsForever
import com.talsatro.perfectgym.util.shareStatesForever

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.rxkotlin.ofType

/**
 * The favourite switches of the classes filter are saved locally. Each successful save is reported
 * through dbChangeS, which reloads the settings; a failed save becomes a notification.
 */
fun favouritesSettingsAppModel(
        eventS: Observable<AppEvent>,
        dbChangeRelay: Observable<Unit>,
        dbLoadFavouritesSettings: () -> Single<DbFavouritesSettings>,
        dbSaveFavouritesSettings: (DbFavouritesSettings) -> Completable
): FavouritesSettingsAppModelOutput {

    // flatMapSingle starts each save as soon as its event arrives, without waiting for an earlier
    // one. onErrorReturn turns a failed save into a result, so one failure never ends the stream.
    val saveSettingsResultS = eventS
            .ofType<AppEvent.User.Classes.SetFavouritesFilter>()
            .map { it.settings }
            .flatMapSingle { settings ->
                dbSaveFavouritesSettings(settings)
                        .toSingleDefault<DbSaveResult>(DbSaveResult.Success)
                        .onErrorReturn { DbSaveResult.Failure(it) }
            }
            .shareEventsForever()

    // Loaded once at start and again after every database change. Until settings are stored, or
    // when the load fails, the defaults (all switches off) apply.
    val settingsS = loadFromDbSingle(dbChangeRelay.startWith(Unit)) { dbLoadFavouritesSettings() }
            .map { (it as? DbLoadResult.Success<DbFavouritesSettings>)?.data ?: DbFavouritesSettings() }
            .distinctUntilChanged()
            .shareStatesForever()

    // DbSaveResult.Success carries nothing, so it maps to Unit: a bare signal that the settings
    // were written.
    val dbChangeS = saveSettingsResultS
            .ofType<DbSaveResult.Success>()
            .map { }
            .shareEventsForever()

    // The cast widens the notify commands to AppCommand, the element type of the returned
    // commandS.
    val appCommandS: Observable<AppCommand> = saveSettingsResultS
            .ofType<DbSaveResult.Failure>()
            .mapToNotifyAppCommandS()
            .cast(AppCommand::class.java)

    return FavouritesSettingsAppModelOutput(FavouritesSettingsAppOutput(settingsS, dbChangeS), appCommandS)
}
