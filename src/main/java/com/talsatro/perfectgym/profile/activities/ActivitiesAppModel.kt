/*
 * Builds the activities feature as Rx streams from user events, database changes, logout and the
 * user token. Events are split by type: explicit refreshes and successful deletions drive the
 * repository fetch, screen choices and selection changes trigger database loads of the activity
 * list, and chosen activity ids load details that can be read again on database changes. Deletion
 * runs through a published stream so that the in-progress flag, the success path and the failure
 * output share one call result. The derived states and results go into ActivitiesAppOutput, while
 * selection changes and list-load failures become app commands.
 */
package com.talsatro.perfectgym.profile.activities

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.Screen
import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.appresult.CallFailure
import com.talsatro.perfectgym.appresult.CallSuccess
import com.talsatro.perfectgym.appresult.DbLoadResult
import com.talsatro.perfectgym.appresult.FetchDataResult
import com.talsatro.perfectgym.data.ActivitiesAppOutput
import com.talsatro.perfectgym.data.AllData
import com.talsatro.perfectgym.data.AppCommand
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppEvent.User
import com.talsatro.perfectgym.data.AppEvent.User.Activities.Delete
import com.talsatro.perfectgym.data.DataType
import com.talsatro.perfectgym.data.EmptyResponse
import com.talsatro.perfectgym.data.SaveSelectedActivityTypes
import com.talsatro.perfectgym.data.TimelineActivityWithStats
import com.talsatro.perfectgym.data.mapToNotifyAppCommandS
import com.talsatro.perfectgym.data.repo.DataRepo
import com.talsatro.perfectgym.db.loadFromDb
import com.talsatro.perfectgym.entitiesendpoint.utils.code
import com.talsatro.perfectgym.profile.ActivityType
import com.talsatro.perfectgym.util.LogLevel
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.logAny
import com.talsatro.perfectgym.util.mapToLatestFrom
import com.talsatro.perfectgym.util.optional
import com.talsatro.perfectgym.util.shareEventsForever
import com.talsatro.perfectgym.util.shareStatesForever
import com.talsatro.perfectgym.util.startWithNull
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.cast
import io.reactivex.rxkotlin.ofType
import io.reactivex.schedulers.Schedulers

/**
 * Returns the UI streams together with app commands; oldSelectedActivityTypes seeds the selection
 * before any user choice, and null there means no type filter.
 */
fun activitiesAppModel(
        dataRepo: DataRepo,
        eventS: Observable<AppEvent>,
        apiDeleteActivity: (String, Long) -> Single<EmptyResponse>,
        dbLoadActivities: (List<String>) -> Single<List<TimelineActivityWithStats>>,
        dbLoadActivityDetails: (Long) -> Maybe<TimelineActivityWithStats>,
        dbChangeS: Observable<Unit>,
        logoutS: Observable<Unit>,
        oldSelectedActivityTypes: List<String>? = null,
        userTokenS: Observable<Optional<String>>
): ActivitiesAppModelOutput {
    val activitiesEventS = eventS.ofType<User.Activities>()
    val chooseScreenEventS = eventS.ofType<User.ChooseScreen>()

    val refreshEventS = eventS.ofType<User.Refresh<*>>()
    val refreshActivitiesEventS = refreshEventS.filter { it.type is DataType.Activities }
    val refreshActivitiesCastS = refreshActivitiesEventS.cast<User.Refresh<DataType.Activities>>()
    // Only refreshes whose type is DataType.Activities pass, reduced to Unit so they can be merged
    // with the delete-success trigger below.
    val refreshActivitiesRequestS = refreshActivitiesCastS.map { }
    val refreshRequestS = refreshActivitiesRequestS.shareEventsForever()

    val selectActivityTypesEventS = activitiesEventS.ofType<User.Activities.SelectActivityTypes>()
    // Selection is seeded with the saved types and reset to null on each logout, and every value
    // is normalised, so ["Steps","Run"] becomes ["DailyActivity","Run"]; null stays null and an
    // empty list stays empty, which loadActivities treats differently.
    val selectedActivityTypesRawS = selectActivityTypesEventS.map { it.activityTypes.optional }
            .startWith(oldSelectedActivityTypes.optional)
            .mergeWith(logoutS.map { (null as List<String>?).optional })
            .map { it.value?.mapStepsAndCalories().optional }
    val selectedActivityTypesLoggedS = selectedActivityTypesRawS.logAny("activities.selectedActivityTypesS", level = LogLevel.VERBOSE)
    val selectedActivityTypesS = selectedActivityTypesLoggedS.shareStatesForever()

    val chooseScreenActivitiesEventS = chooseScreenEventS.ofType<User.ChooseScreen>()
    // The list reloads both when the Activities screen is chosen and on every selection emission,
    // including the seeded first one.
    val chooseActivitiesS = chooseScreenActivitiesEventS.filter { it.screen == Screen.ACTIVITIES }.map { }
            .mergeWith(selectedActivityTypesS.map { })

    val chooseActivityDetailsEventS = activitiesEventS.ofType<User.Activities.ChooseActivityDetails>()
    val chooseActivityDetailsS = chooseActivityDetailsEventS.map { it.id }
    // Details load when an id is chosen, and database changes are also turned into ids through
    // mapToLatestFrom so stored details can be read again after a change.
    val loadEventS = Observable.merge(
            chooseActivityDetailsS,
            dbChangeS.mapToLatestFrom(chooseActivityDetailsS)
    )
    val loadActivityDetailsResultS = loadFromDb(loadEventS, dbLoadActivityDetails).shareEventsForever()

    val deleteEventS = activitiesEventS.ofType<User.Activities.Delete>()
    val deleteRequestS = deleteEventS.shareEventsForever()
    // Connected below, once the in-progress flag has taken the request, so its true comes first.
    val deleteResultS = deleteRequestS.deleteActivity(userTokenS, apiDeleteActivity).publish()
    val deleteSuccessS = deleteResultS.ofType<CallSuccess>()

    // A successful deletion triggers the same server fetch as an explicit refresh; failed
    // deletions do not.
    val refreshTriggerS = Observable.merge(
            deleteSuccessS.map {},
            refreshRequestS
    )
    val streamS: Observable<FetchDataResult<AllData>> = dataRepo.fetchActivities(userTokenS, refreshTriggerS).streamS

    // Goes true on each request and false on any result, success or failure; distinctUntilChanged
    // drops repeats, so two quick deletes yield a single true.
    val deleteActivityInProgressRawS = Observable.merge(
            deleteRequestS.map { true },
            deleteResultS.map { false }
    ).startWith(false).distinctUntilChanged()
    val deleteActivityInProgressLoggedS = deleteActivityInProgressRawS.logAny("deleteActivityInProgressS")
    val deleteActivityInProgressS = deleteActivityInProgressLoggedS.shareStatesForever()
    // Starts the shared delete stream, so each request makes one API call whose result reaches the
    // flag, deleteSuccessS and deleteFailureS alike.
    deleteResultS.connect()

    val loadActivitiesResultS = loadActivities(
            chooseActivitiesS,
            selectedActivityTypesS,
            dbLoadActivities,
            dbChangeS
    ).shareEventsForever()
    val loadActivitiesSuccessS = loadActivitiesResultS.ofType<DbLoadResult.Success<List<TimelineActivityWithStats>>>()
    // The list starts empty and changes only on successful loads; failures leave the last list in
    // place and surface as commands.
    val currentActivityListRawS = loadActivitiesSuccessS.map { it.data }
            .startWith(emptyList<TimelineActivityWithStats>())
    val currentActivityListLoggedS = currentActivityListRawS.logAny("activities.currentActivityListS", level = LogLevel.VERBOSE)
    val currentActivityListS = currentActivityListLoggedS.shareStatesForever()

    val loadActivityDetailsSuccessS = loadActivityDetailsResultS.ofType<DbLoadResult.Success<TimelineActivityWithStats>>()
    val selectedActivityDetailsRawS = loadActivityDetailsSuccessS.map { it.data }
    // Details start as null until the first successful load, so the UI has a value before any
    // activity is chosen.
    val selectedActivityDetailsLoggedS = selectedActivityDetailsRawS.startWithNull()
            .logAny("activities.selectedActivityDetailsS", level = LogLevel.VERBOSE)
    val selectedActivityDetailsS = selectedActivityDetailsLoggedS.shareStatesForever()

    val deleteFailureS = deleteResultS.ofType<CallFailure>()
    val fetchSuccessS = streamS.ofType<FetchDataResult.Success<AllData>>()
    // Each successful fetch emits a Unit signal; fetch failures produce nothing here.
    val refreshActivitiesResultsS = fetchSuccessS.map { }
    val activitiesAppOutput = ActivitiesAppOutput(
            currentActivityListS,
            selectedActivityTypesS,
            selectedActivityDetailsS,
            deleteActivityInProgressS,
            deleteFailureS,
            refreshActivitiesResultsS
    )

    val loadActivitiesFailureS = loadActivitiesResultS.ofType<DbLoadResult.Failure<List<TimelineActivityWithStats>>>()
    val appCommandsS = composeActivitiesAppCommands(selectedActivityTypesS, loadActivitiesFailureS)
    return ActivitiesAppModelOutput(activitiesAppOutput, appCommandsS)
}

// Steps and calories are merged into a single daily activity type
internal fun List<String>.mapStepsAndCalories(): List<String> = map {
    // Example: ["Steps","Calories","Run"] maps to ["DailyActivity","DailyActivity","Run"] and
    // distinct leaves ["DailyActivity","Run"].
    when (it) {
        "Steps", "Calories" -> "DailyActivity"
        else -> it
    }
}.distinct()

internal fun composeActivitiesAppCommands(
        selectedActivityTypesS: Observable<Optional<List<String>>>,
        loadActivitiesFailureResultS: Observable<DbLoadResult.Failure<List<TimelineActivityWithStats>>>
): Observable<AppCommand> {
    val mapToSaveSelectedActivityTypesCommandS = { selected: Optional<List<String>> ->
        SaveSelectedActivityTypes(selected.value)
    }
    val loadActivitiesFailureNotificationS = loadActivitiesFailureResultS.mapToNotifyAppCommandS()
    // skip(1) drops the first selection value a subscriber receives, so the seeded selection is
    // not saved back and only later changes, including a logout reset to null, produce
    // SaveSelectedActivityTypes.
    return Observable.merge(
            selectedActivityTypesS.skip(1).map(mapToSaveSelectedActivityTypesCommandS),
            loadActivitiesFailureNotificationS
    )
}

/**
 * Each trigger from screen choice or database change is paired with the selection; switchMap drops
 * the result of a load still running when a newer trigger arrives.
 */
internal fun loadActivities(
        chooseActivitiesS: Observable<Unit>,
        selectedActivityTypesS: Observable<Optional<List<String>>>,
        dbLoadActivities: (List<String>) -> Single<List<TimelineActivityWithStats>>,
        dbChangeS: Observable<Unit>
): Observable<DbLoadResult<List<TimelineActivityWithStats>>> = Observable.merge(
        chooseActivitiesS,
        dbChangeS
)
        .mapToLatestFrom(selectedActivityTypesS)
        .switchMap { selectedActivityTypes ->
            when {
                // An empty selection gives an empty list without touching the database, while a
                // null selection loads ActivityType.SUPPORTED_ACTIVITIES; database errors become
                // Failure values so the stream keeps running.
                selectedActivityTypes.value?.isEmpty() ?: false -> Observable.just(DbLoadResult.Success(emptyList()))
                else -> dbLoadActivities(selectedActivityTypes.value
                        ?: ActivityType.SUPPORTED_ACTIVITIES).toObservable().map { DbLoadResult.Success(it) as DbLoadResult<List<TimelineActivityWithStats>> }
                        .onErrorReturn { DbLoadResult.Failure(it) }
            }
        }

internal fun Observable<Delete>.deleteActivity(
        tokenS: Observable<Optional<String>>,
        apiDeleteActivity: (String, Long) -> Single<EmptyResponse>,
        scheduler: Scheduler = Schedulers.computation()): Observable<ApiResult<Long>> {
    // withLatestFrom drops delete requests made before the token stream has emitted. A null token
    // yields a not-logged failure delivered on the given scheduler, an API error keeps its
    // message, throwable and code, and success carries the deleted id; switchMapSingle drops the
    // result of a pending call when a newer delete arrives.
    return this.map { it.id }
            .withLatestFrom(tokenS, BiFunction<Long, Optional<String>, Pair<Long, String?>> { id, token ->
                id to token.value
            })
            .switchMapSingle { (id, token) ->
                if (token == null) Single.just<ApiResult<Long>>(ApiResult.Failure(DI.translate(R.string.android_error_not_logged)))
                        .observeOn(scheduler)
                else apiDeleteActivity(token, id)
                        .map { ApiResult.Success(id) as ApiResult<Long> }
                        .onErrorReturn { ApiResult.Failure(it.message, it, it.code) }
            }
}
