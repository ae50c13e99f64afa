/*
 * Builds the reactive state of the clubs screens from user events, database loads and API calls,
 * and returns it together with commands for the app. Events are split by type: favourite add and
 * remove requests go through changeClubFavouriteSettings, and their successes join the refresh
 * triggers that drive the dataRepo fetches. Each dbChangeS emission reloads clubs, visible clubs
 * and favourite ids from the database, with one extra load at the start. Those lists are narrowed
 * by visible companies, the selected company and favourite ids, and the chosen filter switches
 * between the narrowed lists. Club details go through loadClubDetails, and failures and filter
 * changes become app commands.
 */
package com.talsatro.perfectgym.clubs

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.appresult.DbLoadResult
import com.talsatro.perfectgym.appresult.FetchDataResult
import com.talsatro.perfectgym.appresult.Success
import com.talsatro.perfectgym.appresult.apiSuccessEmpty
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.ClubDetails
import com.talsatro.perfectgym.data.ClubsAppOutput
import com.talsatro.perfectgym.data.ClubsFilterType
import com.talsatro.perfectgym.data.DataType
import com.talsatro.perfectgym.data.DbClub
import com.talsatro.perfectgym.data.DbCompany
import com.talsatro.perfectgym.data.DbFavouriteClub
import com.talsatro.perfectgym.data.DbFeatureSetting
import com.talsatro.perfectgym.data.DynamicFeature
import com.talsatro.perfectgym.data.EmptyResponse
import com.talsatro.perfectgym.data.PeopleInClubCount
import com.talsatro.perfectgym.data.RemoteAccountDetails
import com.talsatro.perfectgym.data.SaveSelectedClubsFilter
import com.talsatro.perfectgym.data.mapToNotifyAppCommandS
import com.talsatro.perfectgym.data.repo.DataRepo
import com.talsatro.perfectgym.util.LogLevel
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.distinctIdentity
import com.talsatro.perfectgym.util.enabled
import com.talsatro.perfectgym.util.filterByOther
import com.talsatro.perfectgym.util.filterNotNull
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
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.cast
import io.reactivex.rxkotlin.ofType
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import org.threeten.bp.Instant
import org.threeten.bp.temporal.ChronoUnit

/**
 * oldSelectedClubsFilter seeds the filter stream and falls back to MY_MEMBERSHIP when null. The
 * scheduler is used only for the one-second delay that changeClubFavouriteSettings applies when no
 * token is present.
 */
fun clubsAppModel(
    eventS: Observable<AppEvent>,
    dataRepo: DataRepo,
    tokenS: Observable<Optional<String>>,
    selectedCompanyIdS: Observable<Optional<Long>>,
    selectedRemoteAccountS: Observable<Optional<RemoteAccountDetails>>,
    currentTimeSlowS: Observable<Instant>,
    peopleInClubsTriggerS: Observable<Unit>,
    featureSettingsS: Observable<List<DbFeatureSetting>>,
    logoutS: Observable<Unit>,
    dbChangeS: Observable<Unit>,
    visibleCompaniesS: Observable<List<DbCompany>>,
    dbLoadClubs: () -> Single<List<DbClub>>,
    dbLoadVisibleClubs: () -> Single<List<DbClub>>,
    dbLoadClubDetails: (Long, Instant, Instant) -> Maybe<ClubDetails>,
    dbLoadFavouriteClubs: () -> Single<List<DbFavouriteClub>>,
    apiAddClubToFavourites: (String, Long) -> Single<EmptyResponse>,
    apiRemoveClubFromFavourites: (String, Long) -> Single<EmptyResponse>,
    oldSelectedClubsFilter: ClubsFilterType?,
    scheduler: Scheduler = Schedulers.io()
): ClubsAppModelOutput {
    val clubsEventS = eventS.ofType<AppEvent.User.Clubs>()

    // Add and remove requests are kept as separate streams, so each has its own API call and its
    // own success and failure outputs.
    val addToFavouritesIdS =
        eventS.ofType<AppEvent.User.Clubs.AddToFavourites>()
            .map { it.clubId }
            .shareEventsForever()
    val removeFromFavouritesIdS =
        eventS.ofType<AppEvent.User.Clubs.RemoveFromFavourites>()
            .map { it.clubId }
            .shareEventsForever()


    val (addToFavouriteSuccessS, addToFavouriteFailureS) =
        changeClubFavouriteSettings(addToFavouritesIdS, tokenS, apiAddClubToFavourites, scheduler)

    val (removeFromFavouriteSuccessS, removeFromFavouriteFailureS) =
        changeClubFavouriteSettings(removeFromFavouritesIdS, tokenS, apiRemoveClubFromFavourites, scheduler)

    // Refresh is generic, so the data type is checked at runtime and the cast only narrows the
    // static type. Refresh events for other data types are dropped.
    val refreshClubsS: Observable<AppEvent.User.Refresh<DataType.Clubs>> =
        eventS.ofType<AppEvent.User.Refresh<*>>()
            .filter { it.type is DataType.Clubs }
            .cast()

    // Each of these sources triggers a club fetch, and their differing payloads are mapped to
    // Unit. A successful favourite change also triggers a fetch, so the server's favourite state
    // is read again.
    val refreshTriggerEventsS =
        Observable.merge(
            refreshClubsS,
            selectedCompanyIdS.filterNotNull(),
            addToFavouriteSuccessS,
            removeFromFavouriteSuccessS
        ).map { }
            .shareEventsForever()

    // The flag starts as false so that combiners have a value before any settings arrive.
    // distinctUntilChanged stops repeated settings lists from re-emitting the same flag.
    val whoIsInClubEnabledS =
        featureSettingsS
            .map { it.enabled(DynamicFeature.CLUB_WHO_IS_IN) }
            .startWith(false)
            .distinctUntilChanged()

    val refreshDashboardS: Observable<AppEvent.User.Refresh<DataType.Dashboard>> =
        eventS.ofType<AppEvent.User.Refresh<*>>()
            .filter { it.type is DataType.Dashboard }
            .cast()

    val refreshAllS: Observable<AppEvent.User.Refresh<DataType.All>> =
        eventS.ofType<AppEvent.User.Refresh<*>>()
            .filter { it.type is DataType.All }
            .cast()

    // Counts are refreshed on a dashboard or all-data refresh, on every club refresh trigger, and
    // on the external trigger.
    val peopleInClubsRefreshEventsS = Observable.merge(
        refreshDashboardS,
        refreshAllS,
        refreshTriggerEventsS,
        peopleInClubsTriggerS
    )

    val loadPeopleInClubsTriggerS = peopleInClubsRefreshEventsS
        .filterByOther(whoIsInClubEnabledS)
        .map { }

    val peopleInClubsResultS =
        dataRepo.fetchWhoIsInHomeClub(tokenS, loadPeopleInClubsTriggerS.shareEventsForever()).streamS

    // Only successful fetches reach this stream, so failed fetches leave the last list in place.
    // The empty start value gives subscribers something to show before the first fetch completes.
    val peopleInClubsSuccessS =
        peopleInClubsResultS
            .ofType<FetchDataResult.Success<List<PeopleInClubCount>>>()
            .map { it.data }
            .startWith(emptyList<PeopleInClubCount>())

    val peopleInClubsS = peopleInClubsSuccessS.shareStatesForever()

    // When the feature is off, the list is empty even if counts were loaded earlier. For example,
    // a flag change from true to false re-emits an empty list at once.
    val peopleInClubsListS = Observables.combineLatest(
        peopleInClubsS,
        whoIsInClubEnabledS
    ) { peopleInClub, enabled ->
        if (enabled) peopleInClub else emptyList()
    }
        .startWith(emptyList<PeopleInClubCount>())
        .shareStatesForever()

    // Only the remote id of the selected account is passed on, and an absent account gives a null
    // remote id.
    val selectedRemoteAccountIdS =
        selectedRemoteAccountS.map { it.value?.remoteId.optional }
    // The fetch result is used only for its Success events in dbChangedS, while the club lists
    // themselves are read from the database.
    val clubsResultS =
        dataRepo.fetchClubs(
            tokenS,
            selectedCompanyIdS,
            selectedRemoteAccountIdS.shareStatesForever(),
            refreshTriggerEventsS
        ).streamS

    // The ids are collected into a HashSet so that the filters below look up company ids without
    // scanning a list.
    val visibleCompaniesIdS =
        visibleCompaniesS.map { it.map { it.id }.toHashSet() }

    val visibleCompanyIdS = visibleCompaniesIdS.shareStatesForever()

    // startWith(Unit) performs one load before any database change. flatMapSingle runs loads
    // concurrently, so results arrive in completion order.
    val dbClubsS =
        dbChangeS
            .startWith(Unit)
            .flatMapSingle { dbLoadClubs() }

    val clubsFromDbS =
        dbClubsS
            .distinctIdentity()
            .shareStatesForever()

    // distinctUntilChanged compares the sets by equality, so a reload that returns favourites {3,
    // 7} again emits nothing.
    val favouriteClubsIdS =
        dbChangeS
            .startWith(Unit)
            .flatMapSingle { dbLoadFavouriteClubs() }
            .map<Set<Long>> { it.map { it.clubId }.toHashSet() }
            .distinctUntilChanged()
            .shareStatesForever()

    // Keeps only clubs whose company is visible. For example, clubs of companies 1, 2 and 5 with
    // visible ids {1, 2} leave the clubs of companies 1 and 2.
    val currentFullListS =
        Observables
            .combineLatest(
                clubsFromDbS, visibleCompanyIdS
            ) { clubs, clubIds ->
                clubs.filter { clubIds.contains(it.companyId) }
            }
            .logAny("clubs.currentFullListS", level = LogLevel.VERBOSE)
            .shareStatesForever()

    // Membership is the visible list narrowed to the selected company. With no company selected,
    // each club's companyId is compared with null.
    val currentMyMembershipListS =
        Observables
            .combineLatest(
                currentFullListS, selectedCompanyIdS
            ) { clubs, companyId ->
                clubs.filter { it.companyId == companyId.value }
            }
            .logAny("clubs.currentMyMembershipListS", level = LogLevel.VERBOSE)
            .shareStatesForever()

    // Favourites are taken from the visible list, so a favourite club of a hidden company does not
    // appear.
    val currentFavouritesListS =
        currentFullListS
            .filterByIds(favouriteClubsIdS)
            .shareStatesForever()

    // The map lists use a separate visible-clubs query, reloaded under the same rules as the full
    // list.
    val dbVisibleClubsS =
        dbChangeS
            .startWith(Unit)
            .flatMapSingle { dbLoadVisibleClubs() }

    val visibleClubsFromDbS =
        dbVisibleClubsS
            .distinctIdentity()
            .shareStatesForever()


    val currentMapVisibleListS =
        Observables
            .combineLatest(
                visibleClubsFromDbS, visibleCompanyIdS
            ) { clubs, clubIds ->
                clubs.filter { clubIds.contains(it.companyId) }
            }
            .logAny("clubs.currentMapVisibleListS", level = LogLevel.VERBOSE)
            .shareStatesForever()

    val currentMapVisibleFavouritesListS =
        currentMapVisibleListS
            .filterByIds(favouriteClubsIdS)
            .shareStatesForever()

    // This is the map counterpart of the membership list, narrowing the map-visible clubs to the
    // selected company.
    val currentMyMembershipMapVisibleListS =
        Observables
            .combineLatest(
                currentMapVisibleListS, selectedCompanyIdS
            ) { clubs, companyId ->
                clubs.filter { it.companyId == companyId.value }
            }
            .logAny("clubs.currentMyMembershipListS", level = LogLevel.VERBOSE)
            .shareStatesForever()

    // The start value is the restored filter or MY_MEMBERSHIP, and each logout resets the filter
    // to MY_MEMBERSHIP.
    val filterTypeS =
        clubsEventS
            .ofType<AppEvent.User.Clubs.ChooseClubsFilter>()
            .map { it.filter }
            .startWith(oldSelectedClubsFilter ?: ClubsFilterType.MY_MEMBERSHIP)
            .mergeWith(logoutS.map { ClubsFilterType.MY_MEMBERSHIP })

    val currentFilterS =
        filterTypeS
            .logAny("clubs.currentFilterS", level = LogLevel.VERBOSE)
            .shareStatesForever()

    // switchMap drops the previous list source on every filter change, so only the chosen list
    // reaches subscribers. The when is an exhaustive expression, so a new ClubsFilterType value
    // needs a branch here and in currentMapListS.
    val currentListS =
        currentFilterS
            .switchMap {
                when (it) {
                    ClubsFilterType.ALL_CLUBS -> currentFullListS
                    ClubsFilterType.MY_MEMBERSHIP -> currentMyMembershipListS
                    ClubsFilterType.FAVOURITES -> currentFavouritesListS
                }
            }
            .shareStatesForever()

    val currentMapListS =
        currentFilterS
            .switchMap {
                when (it) {
                    ClubsFilterType.ALL_CLUBS -> currentMapVisibleListS
                    ClubsFilterType.MY_MEMBERSHIP -> currentMyMembershipMapVisibleListS
                    ClubsFilterType.FAVOURITES -> currentMapVisibleFavouritesListS
                }
            }
            .shareStatesForever()

    val userSelectedClubIdS =
        clubsEventS
            .ofType<AppEvent.User.Clubs.ChooseClubDetails>()
            .map { it.clubId }

    // firstOrError takes the first current time. If the time stream fails or completes empty,
    // Instant.now() is used instead. Details are loaded for the window from that time to 30 days
    // later.
    val dbClubDetails: (Long) -> Maybe<ClubDetails> = { id ->
        currentTimeSlowS
            .firstOrError()
            .onErrorResumeNext(Single.just(Instant.now()))
            .flatMapMaybe { time -> dbLoadClubDetails(id, time, time.plus(30, ChronoUnit.DAYS)) }
    }

    // Details reload both when the user picks a club and on each database change.
    val selectedClubResultS = loadClubDetails(
        userSelectedClubIdS,
        dbChangeS,
        dbClubDetails
    ).shareEventsForever()

    // The null start value means no club is chosen, and failed loads leave the last details
    // unchanged.
    val selectedClubDetailsS =
        selectedClubResultS.ofType<DbLoadResult.Success<ClubDetails>>()
            .map { it.data }
            .startWithNull()
            .logAny("clubs.selectedClubDetailsS", level = LogLevel.VERBOSE)
            .shareStatesForever()

    val selectedPhotoUrlS =
        clubsEventS
            .ofType<AppEvent.User.Clubs.ChoosePhoto>()
            .map { it.photoUrl }
            .startWithNull()
            .logAny("clubs.selectedPhotoUrlS", level = LogLevel.VERBOSE)
            .shareStatesForever()

    val selectedClubFailureS =
        selectedClubResultS.ofType<DbLoadResult.Failure<ClubDetails>>()

    // skip(1) drops the first filter value this subscriber sees, which is the start value on a
    // fresh subscription, so only later choices and logout resets are saved.
    val saveFilterAppCommandS =
        currentFilterS
            .skip(1)
            .map(::SaveSelectedClubsFilter)

    // Failures from both favourite calls and from detail loads are all turned into notification
    // commands.
    val failuresS =
        Observable
            .merge(
                addToFavouriteFailureS,
                selectedClubFailureS,
                removeFromFavouriteFailureS
            )
    val failureAppCommandS =
        failuresS
            .mapToNotifyAppCommandS()
    val appCommandS =
        Observable
            .merge(
                saveFilterAppCommandS,
                failureAppCommandS
            )

    // A successful club fetch or people-count fetch is reported as a database change.
    val dbChangedS =
        Observable
            .merge(
                clubsResultS.ofType<Success>(),
                peopleInClubsResultS.ofType<Success>()
            )
            .map { }
            .shareEventsForever()

    // Home club details use Instant.EPOCH for both ends of the time window, unlike the 30-day
    // window used for selected club details.
    val homeClubIdS = selectedRemoteAccountS.filterNotNull().map { it.homeClubId }
    val homeClubDetailsS = loadClubDetails(
        homeClubIdS.shareStatesForever(),
        dbChangeS,
        dbLoadClubDetails = { dbLoadClubDetails(it, Instant.EPOCH, Instant.EPOCH) }
    ).shareEventsForever()
        .ofType<DbLoadResult.Success<ClubDetails>>()
        .map { it.data }
        .startWithNull()
        .shareStatesForever()

    // The arguments are positional, so their order must match the ClubsAppOutput constructor's
    // parameters.
    val output = ClubsAppOutput(
        currentFullListS,
        currentMapVisibleListS,
        currentMyMembershipListS,
        currentFilterS,
        currentListS,
        currentMapListS,
        selectedClubDetailsS,
        homeClubDetailsS,
        selectedPhotoUrlS,
        peopleInClubsListS,
        favouriteClubsIdS,
        dbChangedS
    )
    return ClubsAppModelOutput(output, appCommandS)
}

/**
 * withLatestFrom pairs each id with the latest token, so ids emitted before any token are dropped.
 * The result stream is shared so that both returned halves come from one call per id.
 */
fun changeClubFavouriteSettings(
    idS: Observable<Long>,
    tokenS: Observable<Optional<String>>,
    apiClubChangeFavouriteSettings: (String, Long) -> Single<EmptyResponse>,
    scheduler: Scheduler
): Pair<Observable<ApiResult.Success<EmptyResponse>>, Observable<ApiResult.Failure<EmptyResponse>>> {

    val resultS =
        idS.withLatestFrom(tokenS, BiFunction<Long, Optional<String>, Pair<Long, String?>> { id, token ->
            id to token.value
        })
            .flatMapSingle {
                val (id, token) = it
                // With no token, no request is sent, and after a one-second delay on the given
                // scheduler a Failure carrying the translated not-logged-in message is emitted.
                if (token == null)
                    Single.timer(1, TimeUnit.SECONDS, scheduler)
                        .map { ApiResult.Failure<EmptyResponse>(DI.translate(R.string.android_error_not_logged)) }
                else
                    apiClubChangeFavouriteSettings(token, id)
                        .map { apiSuccessEmpty }
                        .onErrorReturn { ApiResult.Failure(it) }
            }
            .shareStatesForever()

    return resultS.ofType<ApiResult.Success<EmptyResponse>>() to
            resultS.ofType<ApiResult.Failure<EmptyResponse>>()
}

/**
 * Reloads on each new id and, through mapToLatestFrom, on each database change. switchMapMaybe
 * drops a pending load when a newer id or change arrives, and an empty Maybe emits nothing. Errors
 * become Failure values, so the stream keeps running after a failed load.
 */
private fun loadClubDetails(
    selectedClubIdS: Observable<Long>,
    dbChangeS: Observable<Unit>,
    dbLoadClubDetails: (Long) -> Maybe<ClubDetails>
) =
    Observable
        .merge(
            selectedClubIdS,
            dbChangeS.mapToLatestFrom(selectedClubIdS)
        )
        .switchMapMaybe { id ->
            dbLoadClubDetails(id)
                .map<DbLoadResult<ClubDetails>> {
                    DbLoadResult.Success(
                        it
                    )
                }
                .onErrorReturn { DbLoadResult.Failure<ClubDetails>(it) }
        }
        .shareStatesForever()

/**
 * Re-filters whenever either the list or the id set changes, keeping clubs whose own id is in the
 * set. Nothing is emitted until both sources have emitted.
 */
private fun Observable<List<DbClub>>.filterByIds(idS: Observable<Set<Long>>) =
    Observables.combineLatest(this, idS) { clubs, ids ->
        clubs.filter { ids.contains(it.id) }
    }
