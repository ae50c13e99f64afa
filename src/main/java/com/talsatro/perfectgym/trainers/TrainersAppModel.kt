/*
 * Builds the reactive state for the trainer screens from user events, session streams and injected
 * database and API functions. Selected club and company ids are paired with every database change
 * and drive loads of club trainers, company trainers and skills. Chosen trainer ids load a single
 * trainer. Favourite add and remove events call the API with the latest token. Successful
 * favourite changes and refresh events trigger a repository fetch, and each successful fetch comes
 * back out as a database-change signal. Each load has its own loading flag; the flags are OR-ed
 * into one busy state, and failures are merged into app commands returned with the state.
 */
package com.talsatro.perfectgym.trainers

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.appresult.DbLoadResult
import com.talsatro.perfectgym.appresult.FetchDataResult
import com.talsatro.perfectgym.appresult.apiSuccessEmpty
import com.talsatro.perfectgym.data.AllData
import com.talsatro.perfectgym.data.AppCommand
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.DbClub
import com.talsatro.perfectgym.data.DbFavouriteTrainer
import com.talsatro.perfectgym.data.DbTrainer
import com.talsatro.perfectgym.data.DbTrainerSkill
import com.talsatro.perfectgym.data.EmptyResponse
import com.talsatro.perfectgym.data.RemoteAccountDetails
import com.talsatro.perfectgym.data.TrainersAppOutput
import com.talsatro.perfectgym.data.mapToNotifyAppCommandS
import com.talsatro.perfectgym.data.repo.DataRepo
import com.talsatro.perfectgym.db.loadFromDbSingle
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.filterNotNull
import com.talsatro.perfectgym.util.optional
import com.talsatro.perfectgym.util.shareEventsForever
import com.talsatro.perfectgym.util.shareStatesForever
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.cast
import io.reactivex.rxkotlin.ofType
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * The scheduler parameter is used only to time the one-second not-logged-in failure in
 * changeFavouriteSettings.
 */
fun trainersAppModel(
        dataRepo: DataRepo,
        eventS: Observable<AppEvent.User>,
        tokenS: Observable<Optional<String>>,
        dbChangeS: Observable<Unit>,
        selectedCompanyIdS: Observable<Optional<Long>>,
        selectedClubS: Observable<Optional<DbClub>>,
        remoteAccountsS: Observable<Optional<RemoteAccountDetails>>,
        dbLoadTrainer: (Long) -> Single<DbTrainer>,
        dbLoadFavouriteTrainers: () -> Single<List<DbFavouriteTrainer>>,
        dbLoadTrainersInClub: (Long) -> Single<List<DbTrainer>>,
        dbLoadTrainersInCompany: (Long) -> Single<List<DbTrainer>>,
        dbLoadTrainerSkillsInCompany: (Long) -> Single<List<DbTrainerSkill>>,
        apiAddTrainerToFavourites: (String, Long) -> Single<EmptyResponse>,
        apiRemoveTrainerFromFavourites: (String, Long) -> Single<EmptyResponse>,
        scheduler: Scheduler = Schedulers.io()
): TrainersAppModelOutput {

    val addToFavouritesEvents = eventS.ofType<AppEvent.User.Trainers.AddToFavourites>()
    // Only the trainer id is kept from each event, so the API call below receives nothing else
    // from it.
    val addToFavouritesIdS: Observable<Long> = addToFavouritesEvents.map { it.trainerId }
            .shareEventsForever()
    val removeFromFavouritesEvents = eventS.ofType<AppEvent.User.Trainers.RemoveFromFavourites>()
    val removeFromFavouritesIdS: Observable<Long> = removeFromFavouritesEvents.map { it.trainerId }
            .shareEventsForever()

    // Both detail-choice events feed the same single-trainer load, so the two screens share one
    // selected trainer.
    val selectedTrainerIdS: Observable<Long> = Observable.merge(
            eventS.ofType<AppEvent.User.Trainers.ChooseTrainerDetails>().map { it.trainerId },
            eventS.ofType<AppEvent.User.Trainers.PtChooseTrainerDetails>().map { it.trainerId }
    ).shareEventsForever()

    // Empty optionals are dropped before mapping, so clearing the club emits nothing and the last
    // club id stays in effect.
    val sharedSelectedClubIdS = selectedClubS.filterNotNull().map { it.id }.shareStatesForever()

    // Pairing with dbChangeS (seeded with Unit) re-emits the current club id after each database
    // change, which reloads club trainers without a new selection.
    val sharedSelectedClubIdChanges = Observables.combineLatest(
            dbChangeS.startWith(Unit),
            sharedSelectedClubIdS
    ) { _, id -> id }.shareEventsForever()

    // The null filter runs after combining here, so a cleared company id stops reloads while it is
    // cleared, and the next real id reloads at once.
    val sharedSelectedCompanyIdS = Observables
            .combineLatest(
                    dbChangeS.startWith(Unit),
                    selectedCompanyIdS
            ) { _, id -> id }
            .filterNotNull()
            .shareEventsForever()

    val (dbTrainersInClubSuccessS, dbTrainersInClubFailureS) = loadTrainersInClub(
            trigger = sharedSelectedClubIdChanges,
            dbLoadTrainersInClub = dbLoadTrainersInClub
    )
    // The empty list seed gives subscribers a value before the first load finishes; failed loads
    // emit nothing, so the last good list stays.
    val trainersInClubS = dbTrainersInClubSuccessS.map { it.data }.startWith(emptyList<DbTrainer>())
            .shareStatesForever()
    // Each club id change sets the flag to true and each result of either kind sets it back to
    // false. Example: a change to club 4 gives true, then the load success gives false.
    val isLoadingTrainersInClubS = Observable.merge(
            sharedSelectedClubIdChanges.map { true },
            dbTrainersInClubFailureS.map { false },
            dbTrainersInClubSuccessS.map { false }
    ).startWith(false)
            .shareStatesForever()

    val dbTrainersInCompanyLoadResultS = loadFromDbSingle(
            loadEventS = sharedSelectedCompanyIdS,
            dbLoad = dbLoadTrainersInCompany
    ).shareStatesForever()
    val isLoadingTrainersInCompanyS = Observable.merge(
            sharedSelectedCompanyIdS.map { true },
            dbTrainersInCompanyLoadResultS.map { false }
    ).startWith(false).shareStatesForever()
    // Unlike the club and skill lists, this one has no seed, so it emits nothing until the first
    // successful load.
    val dbTrainersInCompanySuccessS = dbTrainersInCompanyLoadResultS.ofType<DbLoadResult.Success<List<DbTrainer>>>()
    val trainersInCompanyS = dbTrainersInCompanySuccessS.map { it.data }.shareStatesForever()

    val (dbTrainerSkillsSuccessS, dbTrainerSkillsFailureS) = loadSkills(
            trigger = sharedSelectedCompanyIdS,
            dbLoadSkills = dbLoadTrainerSkillsInCompany
    )
    val isLoadingSkillsS = Observable.merge(
            sharedSelectedCompanyIdS.map { true },
            dbTrainerSkillsFailureS.map { false },
            dbTrainerSkillsSuccessS.map { false }
    ).startWith(false).shareStatesForever()
    // Skills are reloaded by the same company trigger as company trainers, so a database change
    // refreshes both.
    val skillsInCompanyS = dbTrainerSkillsSuccessS.map { it.data }.startWith(emptyList<DbTrainerSkill>()).shareStatesForever()

    // The add and remove calls each get their own pipeline, so their results and failures stay
    // separate until merged below.
    val (addFavouriteSuccessApiS, addFavouriteFailureApiS) = changeFavouriteSettings(
            idS = addToFavouritesIdS,
            tokenS = tokenS,
            apiTrainerChangeFavouriteSettings = apiAddTrainerToFavourites,
            scheduler = scheduler
    )

    val (removeFavouriteSuccessApiS, removeFavouriteFailureApiS) = changeFavouriteSettings(
            idS = removeFromFavouritesIdS,
            tokenS = tokenS,
            apiTrainerChangeFavouriteSettings = apiRemoveTrainerFromFavourites,
            scheduler = scheduler
    )

    // A confirmed favourite change or an explicit RefreshTrainer event refetches trainers so
    // server-side state is pulled back in.
    val refreshTrainersTriggerS = Observable.merge(
            addFavouriteSuccessApiS,
            removeFavouriteSuccessApiS,
            eventS.ofType<AppEvent.User.PersonalTrainings.RefreshTrainer>()
    )
            .map { Unit }

    // An empty account optional maps to an empty id optional rather than being filtered out, so
    // the repository also sees deselection.
    val selectedRemoteAccountIdS = remoteAccountsS.map { it.value?.id.optional }.shareStatesForever()
    val fetchTrainersOutput = dataRepo.fetchTrainers(
            tokenS = tokenS,
            selectedCompanyIdsS = selectedCompanyIdS,
            selectedRemoteAccountIdS = selectedRemoteAccountIdS,
            refreshTriggerS = refreshTrainersTriggerS
    )
    val fetchTrainersResultS = fetchTrainersOutput.streamS.shareStatesForever()
    val isRefreshingS = fetchTrainersOutput.isLoadingS.shareStatesForever()

    // Favourites are reloaded at start and after every database change, so a refetch that writes
    // the database also refreshes this set.
    val (dbFavouriteTrainersSuccessS, dbFavouriteTrainersFailureS) = loadFavouriteTrainers(
            trigger = dbChangeS.startWith(Unit),
            dbLoadFavouriteTrainer = dbLoadFavouriteTrainers
    )

    val (dbSelectedTrainerSuccessS, dbSelectedTrainerFailureS) = loadTrainer(
            trigger = selectedTrainerIdS,
            dbLoadTrainer = dbLoadTrainer
    )
    // A failed load clears the selection to an empty optional instead of keeping the previously
    // shown trainer.
    val selectedTrainerS: Observable<Optional<DbTrainer>> = Observable.merge(
            dbSelectedTrainerSuccessS.map { it.data.optional },
            dbSelectedTrainerFailureS.map { null.optional }
    ).shareStatesForever()

    // Trainer ids go into a hash set, so membership checks are constant time and duplicates
    // collapse. For example, rows with trainer ids 3, 3 and 5 give {3, 5}. A failed load yields an
    // empty set.
    val favouriteTrainerIdsS: Observable<Set<Long>> = Observable.merge(
            dbFavouriteTrainersSuccessS.map { it.data.map { it.trainerId }.toHashSet() },
            dbFavouriteTrainersFailureS.map { emptySet() }
    ).shareStatesForever()


    // Failures from the favourite API calls, the trainer fetch and the database loads are turned
    // into notify commands by mapToNotifyAppCommandS.
    val appCommandsS: Observable<AppCommand> = Observable
            .mergeArray(
                    addFavouriteFailureApiS,
                    fetchTrainersResultS.ofType<FetchDataResult.Failure<AllData>>(),
                    dbFavouriteTrainersFailureS,
                    dbTrainerSkillsFailureS,
                    dbSelectedTrainerFailureS,
                    dbTrainersInClubFailureS,
                    removeFavouriteFailureApiS
            )
            .mapToNotifyAppCommandS()
            .cast<AppCommand>()
            .shareEventsForever()

    // Each successful fetch emits Unit, which is exposed as dbChangeS in the output.
    val afterDbChangedS: Observable<Unit> = fetchTrainersResultS
            .ofType<FetchDataResult.Success<AllData>>()
            .map { }
            .shareEventsForever()

    // combineLatest emits only once all four flags have a value; the first three are seeded with
    // false. Example: false, true, false, false gives true.
    val isLoadingS: Observable<Boolean> = Observables.combineLatest(
            isLoadingTrainersInClubS,
            isLoadingTrainersInCompanyS,
            isLoadingSkillsS,
            isRefreshingS,
            { isLoadingClubTrainers, isLoadingTrainers, isLoadingTrainerSkills, isRefreshingTrainers ->
                isLoadingClubTrainers
                        || isLoadingTrainers
                        || isLoadingTrainerSkills
                        || isRefreshingTrainers
            }
    ).shareStatesForever()

    val appOutput = TrainersAppOutput(
            selectedTrainerS = selectedTrainerS,
            favouriteTrainersS = favouriteTrainerIdsS,
            trainersInClubS = trainersInClubS,
            trainersInCompanyS = trainersInCompanyS,
            trainersSkillsS = skillsInCompanyS,
            dbChangeS = afterDbChangedS,
            isBusyS = isLoadingS
    )

    return TrainersAppModelOutput(appOutput, appCommandsS)
}

/**
 * Turns trainer-id events into API results, split into a success stream and a failure stream.
 */
private fun changeFavouriteSettings(
        idS: Observable<Long>,
        tokenS: Observable<Optional<String>>,
        apiTrainerChangeFavouriteSettings: (String, Long) -> Single<EmptyResponse>,
        scheduler: Scheduler
): Pair<Observable<ApiResult.Success<EmptyResponse>>,
        Observable<ApiResult.Failure<EmptyResponse>>> {
    // withLatestFrom pairs each id with the newest token but does not wait for a token. Ids
    // arriving before tokenS first emits are dropped. flatMapSingle runs calls concurrently, so
    // results can arrive out of order.
    val result: Observable<ApiResult<EmptyResponse>> =
            idS.withLatestFrom(tokenS, BiFunction<Long, Optional<String>, Pair<Long, String?>> { id, token -> id to token.value })
                    .flatMapSingle { (id, token) ->
                        if (token == null) {
                            // Not logged in: report a failure after a short delay
                            Single.timer(1, TimeUnit.SECONDS, scheduler)
                                    .map { ApiResult.Failure<EmptyResponse>(DI.translate(R.string.android_error_not_logged)) }
                        } else {
                            // onErrorReturn turns a call error into a Failure value, so one failed
                            // call does not end the stream for later taps.
                            apiTrainerChangeFavouriteSettings(token, id)
                                    .map<ApiResult<EmptyResponse>> { apiSuccessEmpty }
                                    .onErrorReturn { ApiResult.Failure(it) }
                        }
                    }
                    .shareStatesForever()

    // Both filtered views read the one shared result stream built above.
    val successS = result.ofType<ApiResult.Success<EmptyResponse>>()
    val failureS = result.ofType<ApiResult.Failure<EmptyResponse>>()

    return successS to failureS

}

/**
 * Every trigger runs a fresh load, and errors become Failure values so later triggers still load.
 */
private fun loadFavouriteTrainers(
        trigger: Observable<Unit>,
        dbLoadFavouriteTrainer: () -> Single<List<DbFavouriteTrainer>>
): Pair<Observable<DbLoadResult.Success<List<DbFavouriteTrainer>>>,
        Observable<DbLoadResult.Failure<List<DbFavouriteTrainer>>>> {
    // The explicit DbLoadResult type on map lets onErrorReturn supply the Failure subtype.
    val loadResultS = trigger.flatMapSingle { dbLoadFavouriteTrainer().map<DbLoadResult<List<DbFavouriteTrainer>>> { DbLoadResult.Success(it) }.onErrorReturn { DbLoadResult.Failure(it) } }.shareStatesForever()
    val successS = loadResultS.ofType<DbLoadResult.Success<List<DbFavouriteTrainer>>>()
    val failureS = loadResultS.ofType<DbLoadResult.Failure<List<DbFavouriteTrainer>>>()
    return successS to failureS
}

/**
 * Loads one trainer per id event through loadFromDbSingle and splits the results by outcome.
 */
private fun loadTrainer(
        trigger: Observable<Long>,
        dbLoadTrainer: (Long) -> Single<DbTrainer>
): Pair<Observable<DbLoadResult.Success<DbTrainer>>,
        Observable<DbLoadResult.Failure<DbTrainer>>> {
    val loadResultS = loadFromDbSingle(trigger, dbLoadTrainer).shareStatesForever()
    val successS = loadResultS.ofType<DbLoadResult.Success<DbTrainer>>()
    val failureS = loadResultS.ofType<DbLoadResult.Failure<DbTrainer>>()
    return successS to failureS
}

/**
 * Loads club trainers for each club id event and returns the success and failure results as two
 * streams.
 */
private fun loadTrainersInClub(
        trigger: Observable<Long>,
        dbLoadTrainersInClub: (Long) -> Single<List<DbTrainer>>
): Pair<Observable<DbLoadResult.Success<List<DbTrainer>>>,
        Observable<DbLoadResult.Failure<List<DbTrainer>>>> {
    val loadResultS = loadFromDbSingle(
            loadEventS = trigger,
            dbLoad = dbLoadTrainersInClub
    ).shareStatesForever()

    val successS = loadResultS.ofType<DbLoadResult.Success<List<DbTrainer>>>()
    val failureS = loadResultS.ofType<DbLoadResult.Failure<List<DbTrainer>>>()
    return successS to failureS
}

/**
 * Same pattern for skills; a company id event loads that company's skill list.
 */
private fun loadSkills(
        trigger: Observable<Long>,
        dbLoadSkills: (Long) -> Single<List<DbTrainerSkill>>
): Pair<Observable<DbLoadResult.Success<List<DbTrainerSkill>>>,
        Observable<DbLoadResult.Failure<List<DbTrainerSkill>>>> {
    val loadResultS = loadFromDbSingle(
            loadEventS = trigger,
            dbLoad = dbLoadSkills
    ).shareStatesForever()

    val successS = loadResultS.ofType<DbLoadResult.Success<List<DbTrainerSkill>>>()
    val failureS = loadResultS.ofType<DbLoadResult.Failure<List<DbTrainerSkill>>>()
    return successS to failureS
}
