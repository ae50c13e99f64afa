/*
 * Builds the goal screen's reactive model from user events, a login token stream, database loaders
 * and goal API calls, and returns screen state together with app commands. Database loads rerun
 * when the goal screen is chosen and after each database change. Server fetches through the data
 * repo run on entering the screen, on a goals refresh, and after every create or end result.
 * Create and end requests are paired with the latest token and turned into ApiResult values. Those
 * results feed the busy flag, the fetch trigger and the command stream, where failures become
 * notifications and a successful create navigates.
 */
package com.talsatro.perfectgym.profile.goal

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.Screen
import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.appresult.DbLoadResult
import com.talsatro.perfectgym.appresult.FetchDataResult
import com.talsatro.perfectgym.data.AllData
import com.talsatro.perfectgym.data.AppCommand
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.CreateGoalParam
import com.talsatro.perfectgym.data.CreateGoalResponse
import com.talsatro.perfectgym.data.DataType
import com.talsatro.perfectgym.data.DbGoal
import com.talsatro.perfectgym.data.EndGoalResponse
import com.talsatro.perfectgym.data.GoalAppOutput
import com.talsatro.perfectgym.data.GoalWithProgresses
import com.talsatro.perfectgym.data.Navigate
import com.talsatro.perfectgym.data.TrackingServiceWithConfigurations
import com.talsatro.perfectgym.data.mapToNotifyAppCommandS
import com.talsatro.perfectgym.data.repo.DataRepo
import com.talsatro.perfectgym.util.LogLevel.VERBOSE
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.logAny
import com.talsatro.perfectgym.util.optional
import com.talsatro.perfectgym.util.shareEventsForever
import com.talsatro.perfectgym.util.shareStatesForever
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.ofType

fun goalAppModel(
    dataRepo: DataRepo,
    eventS: Observable<AppEvent>,
    tokenS: Observable<Optional<String>>,
    dbLoadGoal: () -> Maybe<GoalWithProgresses>,
    dbLoadTrackingServicesWithConfigurations: () -> Single<List<TrackingServiceWithConfigurations>>,
    dbChangeS: Observable<Unit>,
    apiCreateGoal: (token: String, createGoalParam: CreateGoalParam) -> Single<CreateGoalResponse>,
    apiEndGoal: (token: String, goalId: Long) -> Single<EndGoalResponse>,
    scheduler: Scheduler
): GoalAppModelOutput = run {

    // Emits once for each ChooseScreen event aimed at the goal screen; it drives both the database
    // reload and the server fetch.
    val chooseScreenEnterGoalS = eventS
        .ofType<AppEvent.User.ChooseScreen>()
        .filter { chooseScreen -> chooseScreen.screen == Screen.GOAL }
        .map { Unit }

    // Reload from the database when the goal screen is chosen and after every database change
    val enterGoalInputS = Observable.merge(chooseScreenEnterGoalS, dbChangeS.startWith(Unit)).shareEventsForever()

    // Because loadGoal uses switchMap, a new trigger drops a database read that has not finished
    // yet.
    val loadGoalResultS = loadGoal(dbLoadGoal, enterGoalInputS).shareStatesForever()

    val loadGoalSuccessS = loadGoalResultS
        .ofType<DbLoadResult.Success<GoalWithProgresses>>()
        .map { it.data.optional }
        .shareStatesForever()

    // The leading Empty makes goalS emit an empty Optional before any read finishes, so
    // subscribers always start with a value; each later Empty also maps to a null Optional.
    val loadGoalEmptyS = loadGoalResultS
        .ofType<DbLoadResult.Empty<GoalWithProgresses>>()
        .startWith(DbLoadResult.Empty())
        .map { Optional<GoalWithProgresses>(null) }
        .shareStatesForever()

    // Successes and empties share one stream; an emission equal, by its equals, to the previous
    // one is dropped, so a reload returning the same goal does not re-emit.
    val goalS = Observable
        .merge(loadGoalSuccessS, loadGoalEmptyS)
        .distinctUntilChanged()
        .shareStatesForever()

    val loadTrackingServicesResultS = loadTrackingServices(dbLoadTrackingServicesWithConfigurations, enterGoalInputS)
        .shareStatesForever()

    // Failures are filtered out, so after a failed read the last successful list stays current;
    // before any success the list is empty.
    val trackingServicesS = loadTrackingServicesResultS
        .ofType<DbLoadResult.Success<List<TrackingServiceWithConfigurations>>>()
        .map { it.data }
        .startWith(emptyList<TrackingServiceWithConfigurations>())
        .distinctUntilChanged()
        .logAny("goals.loadTrackingServicesS", level = VERBOSE)
        .shareStatesForever()

    val createGoalRequestS = eventS.ofType<AppEvent.User.Goal.Create>()

    val createGoalResultS = createGoal(createGoalRequestS, tokenS, apiCreateGoal, scheduler)
        .shareEventsForever()

    val endGoalRequestS = eventS.ofType<AppEvent.User.Goal.End>().map { it.goalId }

    val endGoalResultS = endGoal(endGoalRequestS, tokenS, apiEndGoal, scheduler).shareEventsForever()

    // Only refreshes whose type is Goals pass; the cast drops the wildcard so the stream merges
    // with the other triggers.
    val goalRefreshS = eventS.ofType<AppEvent.User.Refresh<*>>()
        .filter { it.type is DataType.Goals }
        .cast(AppEvent.User.Refresh::class.java)

    // Create and end results count whether they succeeded or failed, so the server data is fetched
    // again after every attempt.
    val enterGoalS = Observable.merge(chooseScreenEnterGoalS, goalRefreshS, endGoalResultS, createGoalResultS)
        .map { Unit }

    val goalsFetchDataResultS = dataRepo.fetchGoalsData(tokenS, enterGoalS.shareEventsForever())

    val goalsFetchDataResultStreamS = goalsFetchDataResultS.streamS

    // The initial false lets the combineLatest below emit before the repo reports any loading
    // state.
    val goalsFetchDataResultIsLoadingS = goalsFetchDataResultS.isLoadingS.startWith(false)

    val goalsSuccessS = goalsFetchDataResultStreamS
        .ofType<FetchDataResult.Success<AllData>>()
        .map { Unit }
        .shareEventsForever()

    // Goes true on each create request and false on each result; for example, a request followed
    // by a failure gives true, then false.
    val goalInProgressCreateGoalS = Observable.merge(createGoalRequestS.map { true }, createGoalResultS.map { false }).startWith(false)

    val goalInProgressEndGoalS = Observable.merge(endGoalRequestS.map { true }, endGoalResultS.map { false }).startWith(false)

    // combineLatest emits only after every input has emitted once, which the startWith(false)
    // values guarantee; the screen is busy while any of fetch, create or end is pending.
    val goalInProgressS = Observables
        .combineLatest(
            Observables.combineLatest(goalsFetchDataResultIsLoadingS, goalInProgressCreateGoalS),
            goalInProgressEndGoalS
        ) { (loadGoals, createGoal), endGoal -> loadGoals || createGoal || endGoal }
        .distinctUntilChanged()
        .shareStatesForever()
        .logAny("goals.goalInProgressS", level = VERBOSE)

    // The screen state is built first, then wrapped with the command stream derived from the same
    // shared results.
    GoalAppOutput(
        goalS,
        trackingServicesS,
        goalInProgressS,
        goalsSuccessS
    )
        .let { screenOutput ->

            val loadGoalFailureS = loadGoalResultS.ofType<DbLoadResult.Failure<DbGoal>>()
            val loadTrackingServicesFailureS = loadTrackingServicesResultS.ofType<DbLoadResult.Failure<List<TrackingServiceWithConfigurations>>>()
            // Only end failures are passed on; successful ends already trigger a refetch through
            // enterGoalS.
            val endGoalFailureS = endGoalResultS.ofType<ApiResult.Failure<Long>>()

            val appCommandS = composeGoalAppCommands(
                loadGoalFailureS = loadGoalFailureS,
                loadTrackingServicesFailureS = loadTrackingServicesFailureS,
                createGoalResultS = createGoalResultS,
                endGoalFailureS = endGoalFailureS
            )

            GoalAppModelOutput(screenOutput, appCommandS)
        }
}

/**
 * Merges load, create and end failures into notification commands, and adds one navigation command
 * for each successful create.
 */
fun composeGoalAppCommands(
    loadGoalFailureS: Observable<DbLoadResult.Failure<DbGoal>>,
    loadTrackingServicesFailureS: Observable<DbLoadResult.Failure<List<TrackingServiceWithConfigurations>>>,
    createGoalResultS: Observable<ApiResult<Long>>,
    endGoalFailureS: Observable<ApiResult.Failure<Long>>
): Observable<AppCommand> {
    val failureS = Observable
        .merge(loadGoalFailureS, loadTrackingServicesFailureS, createGoalResultS.ofType<ApiResult.Failure<Long>>(), endGoalFailureS)
        .mapToNotifyAppCommandS()
    // Each successful create issues Navigate(Screen.GOAL, false); failed creates only reach
    // failureS.
    val navigateS = createGoalResultS
        .ofType<ApiResult.Success<Long>>()
        .map { Navigate(Screen.GOAL, false) }
    return Observable.merge<AppCommand>(failureS, navigateS)
}

/**
 * Runs a fresh dbLoadGoal for each trigger. A found goal maps to Success, an empty Maybe to Empty,
 * and an error to Failure, so a database error does not terminate the trigger stream.
 */
fun loadGoal(
    dbLoadGoal: () -> Maybe<GoalWithProgresses>,
    triggerS: Observable<Unit>
): Observable<DbLoadResult<GoalWithProgresses>> = triggerS
    .switchMap {
        dbLoadGoal()
            .map { DbLoadResult.Success(it) as DbLoadResult<GoalWithProgresses> }
            .defaultIfEmpty(DbLoadResult.Empty())
            .toObservable()
            .onErrorReturn { DbLoadResult.Failure(it) }
    }

/**
 * Same shape as loadGoal, but a Single has no empty case, so only Success or Failure is produced.
 */
fun loadTrackingServices(
    dbTrackingServices: () -> Single<List<TrackingServiceWithConfigurations>>,
    triggerS: Observable<Unit>
): Observable<DbLoadResult<List<TrackingServiceWithConfigurations>>> = triggerS
    .switchMap {
        dbTrackingServices()
            .toObservable()
            .map { DbLoadResult.Success(it) as DbLoadResult<List<TrackingServiceWithConfigurations>> }
            .onErrorReturn { DbLoadResult.Failure(it) }
    }

/**
 * withLatestFrom drops requests that arrive before tokenS has emitted. A null token yields a
 * Failure with the translated not-logged message, delivered on scheduler. switchMapSingle drops
 * the result of an earlier create still in flight when a new request arrives. API errors become
 * Failure, so the stream keeps running.
 */
fun createGoal(
    createGoalRequestS: Observable<AppEvent.User.Goal.Create>,
    tokenS: Observable<Optional<String>>,
    apiCreateGoal: (token: String, createGoalParam: CreateGoalParam) -> Single<CreateGoalResponse>,
    scheduler: Scheduler
): Observable<ApiResult<Long>> = createGoalRequestS
    .withLatestFrom(tokenS) { createGoalRequest, tokenOptional -> createGoalRequest to tokenOptional.value }
    .switchMapSingle { (createGoalRequest, token) ->
        when (token) {
            null -> Single.just(ApiResult.Failure<Long>(DI.translate(R.string.android_error_not_logged)))
                .observeOn(scheduler)
            else -> apiCreateGoal(token, createGoalRequest.createGoalParam)
                .map<ApiResult<Long>> { ApiResult.Success(it.goalId) }
                .onErrorReturn { ApiResult.Failure(it) }
        }
    }

/**
 * Mirrors createGoal for ending a goal. A Success carries the goalId taken from the response, and
 * a null token gives the same not-logged Failure.
 */
fun endGoal(
    endGoalIdS: Observable<Long>,
    tokenS: Observable<Optional<String>>,
    apiEndGoal: (token: String, goalId: Long) -> Single<EndGoalResponse>,
    scheduler: Scheduler
): Observable<ApiResult<Long>> = endGoalIdS
    .withLatestFrom(tokenS) { goalId, tokenOptional -> goalId to tokenOptional.value }
    .switchMapSingle { (goalId, token) ->
        when (token) {
            null -> Single.just(ApiResult.Failure<Long>(DI.translate(R.string.android_error_not_logged))).observeOn(scheduler)
            else -> apiEndGoal(token, goalId)
                .map<ApiResult<Long>> { ApiResult.Success(it.goalId) }
                .onErrorReturn { ApiResult.Failure(it) }
        }
    }
