/*
 * Builds the reactive model for the perfect score feature: date changes and Refresh events trigger
 * a remote fetch, while scores, levels and settings are reloaded from the database whenever
 * dbChangeS emits. From those loads it derives the summed score, the current level and whether the
 * feature is allowed. Settings change events are merged into the last loaded settings and saved.
 * Fetch successes and save successes are merged into the output's db-change stream. Failures from
 * the fetch, the three loads and the save become app commands, merged with a delayed warning alert
 * built by getAlertCommand.
 */
package com.talsatro.perfectgym.profile.perfectscore

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.appresult.DbLoadResult
import com.talsatro.perfectgym.appresult.DbSaveResult
import com.talsatro.perfectgym.appresult.Failure
import com.talsatro.perfectgym.appresult.FetchDataResult
import com.talsatro.perfectgym.data.AllData
import com.talsatro.perfectgym.data.AppCommand
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.DbFeatureSetting
import com.talsatro.perfectgym.data.DbPerfectScore
import com.talsatro.perfectgym.data.DbPerfectScoreLevel
import com.talsatro.perfectgym.data.DbPerfectScoreSettings
import com.talsatro.perfectgym.data.DynamicFeature
import com.talsatro.perfectgym.data.PerfectScoreAppOutput
import com.talsatro.perfectgym.data.RemoteAccountDetails
import com.talsatro.perfectgym.data.ShowAlert
import com.talsatro.perfectgym.data.mapToNotifyAppCommandS
import com.talsatro.perfectgym.data.repo.DataRepo
import com.talsatro.perfectgym.db.loadFromDbSingle
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.enabled
import com.talsatro.perfectgym.util.filterByOther
import com.talsatro.perfectgym.util.filterNotNull
import com.talsatro.perfectgym.util.optional
import com.talsatro.perfectgym.util.combineLatest
import com.talsatro.perfectgym.util.pairWithLatestFrom
import com.talsatro.perfectgym.util.shareEventsForever
import com.talsatro.perfectgym.util.shareStatesForever
import com.talsatro.perfectgym.util.toInstant
import com.talsatro.perfectgym.util.toLocalDate
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.ofType
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.Period

/**
 * Only wires streams together and returns them; scheduler is used solely to time the alert delay,
 * so a test can pass its own scheduler to control that delay.
 */
fun perfectScoreAppModel(
        eventS: Observable<AppEvent.User.PerfectScore>,
        selectedCompanyIds: Observable<Optional<Long>>,
        currentTimeS: Observable<Instant>,
        dbChangeS: Observable<Unit>,
        tokenS: Observable<Optional<String>>,
        dataRepo: DataRepo,
        isUniversalS: Observable<Boolean>,
        featureSettingsS: Observable<List<DbFeatureSetting>>,
        selectedRemoteAccountS: Observable<Optional<RemoteAccountDetails>>,
        dbLoadPerfectScores: () -> Single<List<DbPerfectScore>>,
        dbLoadPerfectScoreLevels: () -> Single<List<DbPerfectScoreLevel>>,
        dbLoadPerfectScoreSettings: () -> Single<DbPerfectScoreSettings>,
        dbSavePerfectScoreSettings: (DbPerfectScoreSettings) -> Completable,
        scheduler: Scheduler = Schedulers.computation()
): PerfectScoreAppModelOutput {
    // The day boundary follows the zone from DI.provideTimeZoneId, so fetch triggers and the
    // alert's month arithmetic both depend on that zone.
    val currentDateS = currentTimeS.map { it.toLocalDate(DI.provideTimeZoneId()) }
    val currentDateStateS = currentDateS.shareStatesForever()
    // A fetch is triggered by each emission of the date state and by each Refresh event; map { }
    // turns both into Unit because only the timing matters.
    val fetchPerfectScoreTriggerS = Observable.merge(currentDateStateS, eventS.ofType(AppEvent.User.PerfectScore.Refresh::class.java))
            .map { }
            .shareEventsForever()
    // Yields the selected account's remoteId, or an empty Optional when no account is selected.
    val selectedRemoteAccountIdS = selectedRemoteAccountS.map { it.value?.remoteId.optional }.shareStatesForever()
    val fetchPerfectScoreOutput = dataRepo.fetchPerfectScore(tokenS, selectedCompanyIds, selectedRemoteAccountIdS, fetchPerfectScoreTriggerS)
    val fetchPerfectScoreResultS = fetchPerfectScoreOutput.streamS
    // Keeps only the perfectScores list of successful fetches; failed fetches reach the failure
    // commands instead.
    val fetchPerfectScoreSuccessStateS = fetchPerfectScoreResultS.ofType<FetchDataResult.Success<AllData>>()
            .map { it.data.perfectScores }
            .shareStatesForever()

    val loadPerfectScoreResultS = loadFromDbSingle(dbChangeS) { dbLoadPerfectScores() }.shareStatesForever()
    // Sums the points of every loaded score, for example 10, 5 and 20 give 35. startWith makes it
    // emit 0 before the first load, and failed loads are filtered out rather than resetting the
    // sum.
    val currentMonthScoreS = loadPerfectScoreResultS
            .ofType<DbLoadResult.Success<List<DbPerfectScore>>>()
            .map { it.data }
            .startWith(emptyList<DbPerfectScore>())
            .map { it.fold(0) { acc, dbPerfectScore -> acc + dbPerfectScore.points } }
    val currentMonthScoreStateS = currentMonthScoreS.shareStatesForever()

    val loadPerfectScoreLevelsResultS = loadFromDbSingle(dbChangeS) { dbLoadPerfectScoreLevels() }.shareStatesForever()
    // startWith(emptyList) means an empty Optional level is emitted before the first successful
    // load.
    val currentLevelS = loadPerfectScoreLevelsResultS
            .ofType<DbLoadResult.Success<List<DbPerfectScoreLevel>>>()
            .map { it.data }
            .startWith(emptyList<DbPerfectScoreLevel>())
            .map { it.getCurrentLevel() }
    val currentLevelStateS = currentLevelS.shareStatesForever()

    // Allowed when the account is universal or the PERFECT_SCORE feature setting is enabled, and
    // only while a current level exists.
    val isAllowedRawS = Observables.combineLatest(
            Observables.combineLatest(isUniversalS, featureSettingsS),
            currentLevelStateS
    ) { (isUniversal, featureSettings), currentLevel ->
        (isUniversal || featureSettings.enabled(DynamicFeature.PERFECT_SCORE)) && currentLevel.isNotNull()
    }
    // combineLatest stays silent until all three inputs have emitted, so false is emitted first.
    val isAllowedS = isAllowedRawS.startWith(false)
    val isAllowedStateS = isAllowedS.shareStatesForever()
    // Warning is shown only while the feature is allowed and after the first real score load
    val alertS = combineLatest(currentDateStateS, currentLevelStateS.filterNotNull(), currentMonthScoreStateS.skip(1))
            .filterByOther(isAllowedStateS) { it }
            .distinctUntilChanged()
            .map { (today, currentLevel, currentMonthScore) -> getAlertCommand(currentMonthScore, currentLevel, today) }
            .filterNotNull()
            .delay(10, TimeUnit.SECONDS, scheduler)
            .shareEventsForever()
    // Emits the fixed list of all PerfectScoreLevelType values.
    val getAllLevelTypesS = Observable.just(PerfectScoreLevelType.values().toList()).shareStatesForever()

    val loadPerfectScoresSettingsResultS = loadFromDbSingle(dbChangeS) { dbLoadPerfectScoreSettings() }.shareStatesForever()
    // Only successful loads pass, so settings consumers see nothing until the first successful
    // load.
    val loadedPerfectScoresSettingsS = loadPerfectScoresSettingsResultS
            .ofType<DbLoadResult.Success<DbPerfectScoreSettings>>()
            .map { it.data }
    val loadedPerfectScoresSettingsStateS = loadedPerfectScoresSettingsS.shareStatesForever()

    val changePerfectScoresSettingsS = eventS.ofType(AppEvent.User.PerfectScore.ChangeSettings::class.java)
    // Each ChangeSettings event replaces only showChangeCalculationModal with the event's
    // isVisible; every other field is copied from the latest loaded settings.
    val settingsToSaveS =
            changePerfectScoresSettingsS
                    .pairWithLatestFrom(loadedPerfectScoresSettingsStateS)
                    .map { (settingsEvent, settings) ->
                        settings.copy(showChangeCalculationModal = settingsEvent.isVisible)
                    }
                    .shareEventsForever()

    // The Pair holds successes first and failures second.
    val (saveDbCommandsResultS, saveDbFailuresS) = savePerfectScoresSettings(
            settingsToSaveS,
            dbSavePerfectScoreSettings
    )

    // Emits Unit after each successful fetch and each successful settings save.
    val dbChangedS = Observable.merge(
            fetchPerfectScoreSuccessStateS,
            saveDbCommandsResultS
    )
            .map { }
            .shareEventsForever()

    // The failure streams are spread into the vararg with the spread operator.
    val failuresS = composeAppCommands(
            alertS = alertS,
            failuresS = *arrayOf(
                    fetchPerfectScoreResultS.ofType(Failure::class.java),
                    loadPerfectScoreResultS.ofType(Failure::class.java),
                    loadPerfectScoreLevelsResultS.ofType(Failure::class.java),
                    loadPerfectScoresSettingsResultS.ofType(Failure::class.java),
                    saveDbFailuresS
            )
    )

    // isBusyS comes straight from the repository fetch's isLoadingS.
    return PerfectScoreAppModelOutput(
            PerfectScoreAppOutput(
                    levelsS = getAllLevelTypesS,
                    currentMonthScore = currentMonthScoreStateS,
                    currentLevelS = currentLevelStateS,
                    settingsS = loadedPerfectScoresSettingsStateS,
                    isBusyS = fetchPerfectScoreOutput.isLoadingS,
                    dbChangeS = dbChangedS
            ),
            failuresS
    )
}

/**
 * Example: on day 20 of a 30-day month there are 10 days left, which is within 14. If
 * monthlyNeededPoints is 101, the threshold is 101/2 = 50, so a score of 49 warns and 50 does not.
 */
internal fun getAlertCommand(score: Int, level: DbPerfectScoreLevel, today: LocalDate): Optional<ShowAlert> {
    val endOfMonth = today.withDayOfMonth(today.lengthOfMonth())
    // Both dates lie in the same month, so the months part of the Period is 0 and days is the
    // whole gap; on the last day it is 0.
    val isCloseToEndOfMonth = Period.between(today, endOfMonth).days <= 14
    // Integer division rounds the halved target down.
    val isNotOnTrackToGetCurrentLevelNextMonth = score < level.type.monthlyNeededPoints / 2
    // The Green level never produces a warning.
    val isNotLastLevel = level.type != PerfectScoreLevelType.Green

    // The text is translated through DI on every call.
    val warningAlert = ShowAlert(
            text = DI.translate(R.string.android_perfect_score_target_warning),
            icon = R.drawable.ic_warning,
            iconTint = android.R.color.white
    )

    // Warns only when all three conditions hold; otherwise it returns an empty Optional.
    return (if (isNotOnTrackToGetCurrentLevelNextMonth && isCloseToEndOfMonth && isNotLastLevel) warningAlert else null).optional
}

/**
 * Ignores levels with a demotionDate and picks the one with the latest promotionDate. On a tie
 * maxByOrNull keeps the first one found, and an empty or fully demoted list gives an empty
 * Optional.
 */
fun List<DbPerfectScoreLevel>.getCurrentLevel(): Optional<DbPerfectScoreLevel> =
        this.filter { it.demotionDate == null }.maxByOrNull { it.promotionDate.toInstant() }.optional


/**
 * All failure streams are merged and turned into commands by mapToNotifyAppCommandS, and alerts
 * pass through unchanged.
 */
private fun composeAppCommands(alertS: Observable<ShowAlert>, vararg failuresS: Observable<out Failure>) : Observable<AppCommand> =
        Observable.merge(
                Observable.merge(failuresS.asList()).mapToNotifyAppCommandS(),
                alertS
        )

fun savePerfectScoresSettings(
        settingsS: Observable<DbPerfectScoreSettings>,
        dbSavePerfectScoreSettings: (DbPerfectScoreSettings) -> Completable
): Pair<Observable<DbSaveResult.Success>, Observable<DbSaveResult.Failure>> {
    // Save errors are turned into DbSaveResult.Failure values, so a failed save does not terminate
    // the stream and later settings are still saved. Because flatMapSingle can run saves
    // concurrently, results come out in completion order.
    val saveDbResultS = settingsS.flatMapSingle { dbPerfectScoreSettings ->
        dbSavePerfectScoreSettings(dbPerfectScoreSettings)
                .toSingleDefault<DbSaveResult>(DbSaveResult.Success)
                .onErrorReturn { DbSaveResult.Failure(it) }
    }.shareStatesForever()

    // Splits the single result stream by type, so successes and failures both come from one save
    // per settings value.
    val saveDbSuccessS = saveDbResultS.ofType(DbSaveResult.Success::class.java)
    val saveDbFailuresS = saveDbResultS.ofType(DbSaveResult.Failure::class.java)

    return saveDbSuccessS to saveDbFailuresS
}
