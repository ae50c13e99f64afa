/*
 * Builds the perfect score screen's state stream and the app events it sends, from the app's
 * perfect score streams, the current time, the busy flag and network availability. The first
 * overload only picks the input streams out of AppModelOutput, and the second does all the
 * combining. A non-null current level drives the derived streams for points, next level and time
 * to promotion, and these are joined with the screen flags into one State. Screen events are read
 * twice: once for the explanation toggle inside the state, and once in composeAppCommands to
 * produce the returned AppEvent stream.
 */
package com.talsatro.perfectgym.profile.perfectscore

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.data.DbPerfectScoreLevel
import com.talsatro.perfectgym.data.DbPerfectScoreSettings
import com.talsatro.perfectgym.profile.perfectscore.PerfectScore.Event
import com.talsatro.perfectgym.profile.perfectscore.PerfectScore.Event.HidePointsExplanation
import com.talsatro.perfectgym.profile.perfectscore.PerfectScore.Event.RefreshPerfectScore
import com.talsatro.perfectgym.profile.perfectscore.PerfectScore.Event.ScoreCalculationChangeDialogOkClicked
import com.talsatro.perfectgym.profile.perfectscore.PerfectScore.Event.ScoreCalculationChangeDialogShowDetailsClicked
import com.talsatro.perfectgym.profile.perfectscore.PerfectScore.Event.ShowPointsExplanation
import com.talsatro.perfectgym.profile.perfectscore.PerfectScore.State
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.Quartet
import com.talsatro.perfectgym.util.YEAR_2021
import com.talsatro.perfectgym.util.combineLatest
import com.talsatro.perfectgym.util.filterNotNull
import com.talsatro.perfectgym.util.getOptional
import com.talsatro.perfectgym.util.shareStatesForever
import com.talsatro.perfectgym.util.toLocalDate
import com.talsatro.perfectgym.util.toLocalDateTime

import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.ofType

import kotlin.Pair

import org.threeten.bp.Instant
import org.threeten.bp.Period

/**
 * Passes the perfect score streams from AppModelOutput, plus the one-day current time stream and
 * network availability, to the overload that does the combining.
 */
fun perfectScoreModelImpl(
    appModelOutput: AppModelOutput,
    eventS: Observable<Event>,
) = perfectScoreModelImpl(
    eventS = eventS,
    perfectScoreLevelS = appModelOutput.perfectScore.levelsS,
    currentLevelS = appModelOutput.perfectScore.currentLevelS,
    perfectScoresS = appModelOutput.perfectScore.currentMonthScore,
    perfectScoreSettingsS = appModelOutput.perfectScore.settingsS,
    currentTimeS = appModelOutput.currentTimeOneDayS,
    isBusyS = appModelOutput.perfectScore.isBusyS,
    isNetworkAvailableS = appModelOutput.isNetworkAvailableS,
)

fun perfectScoreModelImpl(
    eventS: Observable<Event>,
    perfectScoreLevelS: Observable<List<PerfectScoreLevelType>>,
    currentLevelS: Observable<Optional<DbPerfectScoreLevel>>,
    perfectScoresS: Observable<Int>,
    perfectScoreSettingsS: Observable<DbPerfectScoreSettings>,
    currentTimeS: Observable<Instant>,
    isBusyS: Observable<Boolean>,
    isNetworkAvailableS: Observable<Boolean>,
): Pair<Observable<State>, Observable<AppEvent>> {
    // The show-details button of the calculation change dialog also opens the explanation, so both
    // event types map to true.
    val showPointsExplanationS = Observable.merge(
            eventS.ofType<ShowPointsExplanation>(),
            eventS.ofType<ScoreCalculationChangeDialogShowDetailsClicked>(),
        )
        .map { true }

    val hidePointsExplanationS = eventS.ofType<HidePointsExplanation>()
        .map { false }

    // startWith(false) makes this emit at once, so the final combineLatest can produce a State
    // before the user has sent any event. After that, the most recent show or hide event decides
    // the value.
    val showPointsExplanationNewS: Observable<Boolean> = Observable.merge(
            showPointsExplanationS,
            hidePointsExplanationS,
        )
        .startWith(false)

    // Empty level values are dropped, so no State is emitted until a current level exists. The
    // stream is shared because five combineLatest calls subscribe to it.
    val currentLevelNotNullS = currentLevelS.filterNotNull().shareStatesForever()

    val periodToPromotionS = Observable.combineLatest(
        currentLevelNotNullS,
        currentTimeS,
        BiFunction<DbPerfectScoreLevel, Instant, Period> { dbLevel, now -> getPeriodToPromotion(dbLevel, now) }
    ).shareStatesForever()

    // This stream is not shared because only totalLevelPointsS reads it.
    val monthsSincePromotionS = Observable.combineLatest(
        currentLevelNotNullS,
        currentTimeS,
        BiFunction<DbPerfectScoreLevel, Instant, Int> { dbLevel, now -> getMonthsSincePromotion(dbLevel, now) }
    )

    // Points are full past months times the level's monthly requirement plus this month's score,
    // e.g. 2 months at 100 needed plus 40 this month gives 240.
    val totalLevelPointsS = Observable.combineLatest(
        monthsSincePromotionS,
        perfectScoresS,
        currentLevelNotNullS,
        Function3<Int, Int, DbPerfectScoreLevel, Int> { monthsSincePromotion, currentMonthScore, dbLevel ->
            calculateTotalLevelPoints(monthsSincePromotion, dbLevel, currentMonthScore)
        }
    ).shareStatesForever()

    val nextLevelS = Observable.combineLatest(
        currentLevelNotNullS,
        perfectScoreLevelS,
        BiFunction<DbPerfectScoreLevel, List<PerfectScoreLevelType>, Optional<PerfectScoreLevelType>> { dbLevel, levels ->
            getNextLevel(dbLevel.type, levels)
        }
    ).shareStatesForever()

    // Recomputed whenever the time or the settings emit, so the dialog flag follows both the
    // current date and the stored modal setting.
    val showScoreCalculationChangeS = Observable.combineLatest(
        currentTimeS,
        perfectScoreSettingsS,
        BiFunction<Instant, DbPerfectScoreSettings, Boolean> { currentTime, settings ->
            showCalculationChangedDialog(currentTime, settings)
        }
    ).shareStatesForever()

    // The four-argument combineLatest from util yields a Quartet, as the Function3 parameter types
    // show, which is destructured below.
    return combineLatest(
        perfectScoresS,
        totalLevelPointsS,
        currentLevelNotNullS,
        nextLevelS
    ).let { scoreStateS ->
        Observable.combineLatest(
            scoreStateS,
            combineLatest(
                showPointsExplanationNewS,
                isBusyS,
                isNetworkAvailableS,
                periodToPromotionS
            ),
            Observables.combineLatest(perfectScoreLevelS, showScoreCalculationChangeS),
            Function3<Quartet<Int, Int, DbPerfectScoreLevel, Optional<PerfectScoreLevelType>>,
                    Quartet<Boolean, Boolean, Boolean, Period>,
                    Pair<List<PerfectScoreLevelType>, Boolean>,
                    State> { scoreState, screenState, calculationChange ->
                val (userScore, levelPoints, currentLevel, nextLevelOptional) = scoreState
                val (showPointsExplanation, isBusy, isNetworkAvailable, periodToPromotion) = screenState
                val (levels, showCalculationDialogModal) = calculationChange
                // Destructuring the Optional takes out the value it holds for State.nextLevel.
                val (nextLevel) = nextLevelOptional
                // Only the days and months components of the promotion Period are used. Levels are
                // sorted by descending ordinal, so the enum's last constant comes first.
                State(
                    currentMonthPoints = userScore,
                    monthlyNeededPoints = currentLevel.type.monthlyNeededPoints,
                    totalLevelPoints = levelPoints,
                    daysToNextLevel = periodToPromotion.days,
                    monthsToNextLevel = periodToPromotion.months,
                    currentLevel = currentLevel.type,
                    nextLevel = nextLevel,
                    levels = levels.sortedByDescending { levelType -> levelType.ordinal },
                    isBusy = isBusy,
                    isNetworkAvailable = isNetworkAvailable,
                    showPointsExplanation = showPointsExplanation,
                    showCalculationChangeDialog = showCalculationDialogModal,
                )
            }
        )
    }.shareStatesForever() to composeAppCommands(eventS)
}

/**
 * Returns true only when both hold: local time in the DI-provided zone is after YEAR_2021 as a
 * LocalDateTime, and the settings still ask for the modal.
 */
fun showCalculationChangedDialog(
    currentTime: Instant,
    settings: DbPerfectScoreSettings,
): Boolean {
    val currentTimeLocalDateTime = currentTime.toLocalDateTime(DI.provideTimeZoneId())
    val year2021DateTime = YEAR_2021.toLocalDateTime()
    return currentTimeLocalDateTime.isAfter(year2021DateTime) &&
        settings.showChangeCalculationModal
}

/**
 * The next level is the list element after the current one. For [A, B, C], B gives C, while C
 * gives getOrNull(3), so the Optional is empty. If the current level is not in the list, indexOf
 * returns -1 and the first element is returned.
 */
fun getNextLevel(currentLevel: PerfectScoreLevelType, levels: List<PerfectScoreLevelType>): Optional<PerfectScoreLevelType> {
    val currentLevelIndex = levels.indexOf(currentLevel)
    return levels.getOrNull(currentLevelIndex + 1).getOptional()
}

private fun calculateTotalLevelPoints(
    monthsSincePromotion: Int,
    dbPerfectScoreLevel: DbPerfectScoreLevel,
    currentMonthScore: Int,
) = monthsSincePromotion * dbPerfectScoreLevel.type.monthlyNeededPoints + currentMonthScore

/**
 * Only the months component of the Period is returned, e.g. promotion on 15 Jan and today 20 Mar
 * gives 2 months 5 days, so the result is 2.
 */
fun getMonthsSincePromotion(dbPerfectScoreLevel: DbPerfectScoreLevel, now: Instant): Int =
    Period.between(dbPerfectScoreLevel.promotionDate.toLocalDate(), now.toLocalDate(DI.provideTimeZoneId())).months

/**
 * The target date is the promotion date plus the level's duration in months, and the result is the
 * Period from today to it. For example, a promotion on 10 Jan with a 3-month duration gives 10
 * Apr, and today 1 Mar gives 1 month 9 days. The Period is negative once the target date has
 * passed.
 */
fun getPeriodToPromotion(dbPerfectScoreLevel: DbPerfectScoreLevel, now: Instant): Period =
    dbPerfectScoreLevel.type.durationInMonths.let { duration ->
        dbPerfectScoreLevel.promotionDate
            .toLocalDate().plusMonths(duration.toLong())
    }.let { promotionDate ->
        Period.between(now.toLocalDate(DI.provideTimeZoneId()), promotionDate)
    }

private fun composeAppCommands(eventS: Observable<Event>): Observable<AppEvent> {
    // Each refresh event becomes one Refresh app event, with no argument.
    val refreshEventS = eventS.ofType<RefreshPerfectScore>()
        .map { AppEvent.User.PerfectScore.Refresh }
    // Either dialog button marks the calculation change dialog as shown
    val changeSettingsEventS = Observable.merge(
            eventS.ofType<ScoreCalculationChangeDialogOkClicked>(),
            eventS.ofType<ScoreCalculationChangeDialogShowDetailsClicked>(),
        )
        .map { AppEvent.User.PerfectScore.ChangeSettings(false) }

    // A show-details click therefore has two effects: it opens the explanation in the state and it
    // also emits ChangeSettings(false) here.
    return Observable.merge(refreshEventS, changeSettingsEventS)
}
