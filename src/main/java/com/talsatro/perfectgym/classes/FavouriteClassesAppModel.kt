/*
 * Turns user requests to add or remove a favourite class type into API calls made with the latest
 * login token, and turns their outcomes into a saving flag and a change signal. The favourite ids
 * are loaded from the database once at start and again on each database change signal. Failures
 * from adding, removing and loading are merged and mapped into notification commands. The whole
 * result is returned as one output object.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.appresult.DbLoadResult
import com.talsatro.perfectgym.appresult.apiSuccessEmpty
import com.talsatro.perfectgym.data.AppCommand
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.DbFavouriteClassType
import com.talsatro.perfectgym.data.EmptyResponse
import com.talsatro.perfectgym.data.FavouriteClassesAppOutput
import com.talsatro.perfectgym.data.mapToNotifyAppCommandS
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.shareEventsForever
import com.talsatro.perfectgym.util.shareStatesForever
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.ofType
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * The scheduler is used only to time the one-second delay when no token is present; it defaults to
 * the IO scheduler.
 */
fun favouriteClassesAppModel(
        eventS: Observable<AppEvent.User.Classes>,
        tokenS: Observable<Optional<String>>,
        dbChangeS: Observable<Unit>,
        dbLoadFavouriteClasses: () -> Single<List<DbFavouriteClassType>>,
        apiAddClassTypeToFavourites: (token: String, classId: Long) -> Single<EmptyResponse>,
        apiRemoveClassTypeFromFavourites: (token: String, classId: Long) -> Single<EmptyResponse>,
        scheduler: Scheduler = Schedulers.io()
): FavouriteClassesAppModelOutput {

    val addToFavouriteS: Observable<Long> =
            eventS.ofType<AppEvent.User.Classes.AddToFavourites>().map { it.classesTypeId }
                    .shareEventsForever()

    val removeFromFavouriteS: Observable<Long> =
            eventS.ofType<AppEvent.User.Classes.RemoveFromFavourites>().map { it.classesTypeId }
                    .shareEventsForever()

    // The add requests are split into successful and failed API results, so the flags and commands
    // below can react to each separately.
    val (addSuccessS: Observable<ApiResult.Success<EmptyResponse>>,
            addFailureS: Observable<ApiResult.Failure<EmptyResponse>>) =
            changeFavouriteSettings(addToFavouriteS, tokenS, apiAddClassTypeToFavourites, scheduler)

    // The flag goes true on each add request and false on the next success or failure, starting
    // false so subscribers get a value before any request.
    val isAddingS: Observable<Boolean> =
            Observable.merge(
                    addToFavouriteS.map { true },
                    addFailureS.map { false },
                    addSuccessS.map { false }
            ).startWith(false).shareStatesForever()

    val (removeSuccessS: Observable<ApiResult.Success<EmptyResponse>>,
            removeFailureS: Observable<ApiResult.Failure<EmptyResponse>>) =
            changeFavouriteSettings(removeFromFavouriteS, tokenS, apiRemoveClassTypeFromFavourites, scheduler)

    val isRemovingS: Observable<Boolean> =
            Observable.merge(
                    removeFromFavouriteS.map { true },
                    removeSuccessS.map { false },
                    removeFailureS.map { false }
            ).startWith(false).shareStatesForever()
    // Emits only on success; this signal does not reload the ids itself, since the reload is
    // driven by dbChangeS.
    val classesFavouriteChanged: Observable<Unit> = Observable.merge(addSuccessS, removeSuccessS)
            .map {}.shareEventsForever()

    // combineLatest emits only after both inputs have a value, which both startWith(false)
    // guarantee; for example, adding true and removing false gives true.
    val isSavingS: Observable<Boolean> =
            Observable.combineLatest(
                    isAddingS,
                    isRemovingS,
                    BiFunction { isAdding: Boolean, isRemoving: Boolean -> isAdding || isRemoving }
            ).shareStatesForever()

    // startWith(Unit) runs the first load at subscription, before any database change is
    // signalled.
    val (loadSuccessS: Observable<DbLoadResult.Success<List<DbFavouriteClassType>>>,
            loadFailureS: Observable<DbLoadResult.Failure<List<DbFavouriteClassType>>>) =
            loadFavouriteClasses(dbChangeS.startWith(Unit), dbLoadFavouriteClasses)

    // A failed load maps to an empty set, so the favourites shown are cleared rather than kept
    // from the previous load.
    val favouriteClassTypeIds: Observable<Set<Long>> =
            Observable.merge(
                    loadSuccessS.map { it.data.map(DbFavouriteClassType::classTypeId).toHashSet() },
                    loadFailureS.map { emptySet<Long>() }
            ).shareStatesForever()

    // The cast widens the mapped stream to the AppCommand type declared in the output.
    val appCommandS: Observable<AppCommand> =
            Observable.merge(
                    addFailureS,
                    removeFailureS,
                    loadFailureS
            ).mapToNotifyAppCommandS().shareEventsForever().cast(AppCommand::class.java)

    return FavouriteClassesAppModelOutput(
            FavouriteClassesAppOutput(
                    favouriteClassTypeIds,
                    isSavingS,
                    classesFavouriteChanged
            ),
            appCommandS
    )
}

private fun changeFavouriteSettings(
        idS: Observable<Long>,
        tokenS: Observable<Optional<String>>,
        apiClassesChangeFavouriteSettings: (String, Long) -> Single<EmptyResponse>,
        scheduler: Scheduler
): Pair<Observable<ApiResult.Success<EmptyResponse>>, Observable<ApiResult.Failure<EmptyResponse>>> {
    // withLatestFrom drops ids that arrive before tokenS has emitted, and it pairs each id with
    // the token value, which may be null.
    val resultS = idS
            .withLatestFrom(tokenS, BiFunction { classId: Long, token: Optional<String> -> classId to token.value })
            .flatMapSingle { (classId, token) ->
                // Without a token the change is rejected as "not logged in" after a short delay
                token?.let { apiClassesChangeFavouriteSettings(it, classId).map<ApiResult<EmptyResponse>> { apiSuccessEmpty }.onErrorReturn { ApiResult.Failure(it) } }
                        ?: Single.timer(1, TimeUnit.SECONDS, scheduler).map<ApiResult<EmptyResponse>> {
                            // The not-logged-in failure carries a translated message string
                            // instead of a caught exception.
                            ApiResult.Failure<EmptyResponse>(DI.translate(R.string.android_error_not_logged))
                        }
            }.shareStatesForever()
    // Both returned streams filter the one result stream by result type.
    return resultS.ofType<ApiResult.Success<EmptyResponse>>() to resultS.ofType<ApiResult.Failure<EmptyResponse>>()
}

private fun loadFavouriteClasses(
        trigger: Observable<Unit>,
        dbLoadFavouriteClasses: () -> Single<List<DbFavouriteClassType>>
): Pair<Observable<DbLoadResult.Success<List<DbFavouriteClassType>>>,
        Observable<DbLoadResult.Failure<List<DbFavouriteClassType>>>> {
    // Each trigger starts a new load, and a load error becomes a Failure, so later triggers still
    // reload.
    val resultS = trigger.flatMapSingle {
        dbLoadFavouriteClasses().map<DbLoadResult<List<DbFavouriteClassType>>> { DbLoadResult.Success(it) }
                .onErrorReturn { DbLoadResult.Failure(it) }
    }.shareStatesForever()
    return resultS.ofType<DbLoadResult.Success<List<DbFavouriteClassType>>>() to
            resultS.ofType<DbLoadResult.Failure<List<DbFavouriteClassType>>>()
}
