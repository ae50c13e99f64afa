/*
 * Builds the reactive model for a classes filter screen: it turns user events and app data streams
 * into a screen State stream and an AppEvent stream. The first overload reads the needed streams
 * from AppModelOutput and passes them to the second, which does the work. Every source that can
 * change the club selection (check all, uncheck all, the favourite-clubs switch, single club
 * clicks, a changed favourites set) emits a complete id list, and these lists merge into
 * SelectClubIdList events. Favourite-switch changes become SetFavouritesFilter events, and the
 * State combines available clubs, selection, location, units, favourites and settings.
 */
package com.talsatro.perfectgym.classes.filter

import com.talsatro.perfectgym.account.mapToSelectedCompanyId
import com.talsatro.perfectgym.clubs.filterAvailable
import com.talsatro.perfectgym.clubs.sortedByDistanceTo
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.data.DbClub
import com.talsatro.perfectgym.data.DbFavouritesSettings
import com.talsatro.perfectgym.data.Location
import com.talsatro.perfectgym.data.RemoteAccountDetails
import com.talsatro.perfectgym.data.UnitSystem
import com.talsatro.perfectgym.data.Units
import com.talsatro.perfectgym.data.formatted
import com.talsatro.perfectgym.units.formatDistance
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.filterByOther
import com.talsatro.perfectgym.util.mapToLatestFrom
import com.talsatro.perfectgym.util.pairWithLatestFrom
import com.talsatro.perfectgym.util.shareEventsForever
import com.talsatro.perfectgym.util.shareStatesForever

import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function6
import io.reactivex.rxkotlin.ofType

/**
 * Reads each stream the model needs from AppModelOutput and hands them to the overload below, so
 * that overload can also be driven by separate streams.
 */
fun classesFilterModelImpl(
    appModelOutput: AppModelOutput,
    eventS: Observable<ClassesFilter.Event>
): Pair<Observable<ClassesFilter.State>, Observable<AppEvent>> = classesFilterModelImpl(
    eventS,
    appModelOutput.clubs.currentFullListS,
    appModelOutput.classes.currentFilterS,
    appModelOutput.clubs.favouriteClubS,
    appModelOutput.account.activeRemoteAccountsS,
    appModelOutput.locationS,
    appModelOutput.unitsS,
    appModelOutput.favourites.settingsS
)

fun classesFilterModelImpl(
    eventS: Observable<ClassesFilter.Event>,
    clubsS: Observable<List<DbClub>>,
    classesFilterS: Observable<com.talsatro.perfectgym.data.ClassesFilter>,
    favouriteClubsIdS: Observable<Set<Long>>,
    remoteAccountS: Observable<List<RemoteAccountDetails>>,
    locationS: Observable<Optional<Location>>,
    unitsS: Observable<Units>,
    favouritesSettingsS: Observable<DbFavouritesSettings>
): Pair<Observable<ClassesFilter.State>, Observable<AppEvent>> {

    // The selected company id comes from the remote accounts; its value may be absent, and that
    // absent value is passed on to filterAvailable.
    val selectedCompanyIdS = remoteAccountS.mapToSelectedCompanyId()

    // The available club list is recomputed whenever either the full club list or the selected
    // company changes.
    val availableClubsS = Observable
        .combineLatest(clubsS, selectedCompanyIdS, BiFunction { clubs: List<DbClub>, selectedCompanyId ->
            clubs.filterAvailable(selectedCompanyId.value)
        })
    val availableClubsStateS = availableClubsS.shareStatesForever()

    // Ids of the available clubs; check-all events take their id list from this stream.
    val availableClubIdsS = availableClubsStateS
            .map { clubs -> clubs.map { it.id } }
            .shareStatesForever()

    // A check-all click carries no data, so it is replaced by the available club ids.
    val checkAllClubsEventS =
            eventS.ofType(ClassesFilter.Event.CheckAllClubsClick::class.java)
            .mapToLatestFrom(availableClubIdsS)

    val uncheckAllClubsClickS =
            eventS.ofType(ClassesFilter.Event.UncheckAllClubsClick::class.java)
    // Uncheck-all emits an empty selection and also feeds the favourites-off stream below.
    val uncheckAllClubsEventS = uncheckAllClubsClickS
            .map { listOf<Long>() }

    // Four streams read this switch: uncheck, check, favourites-on and favourites-off.
    val changeFavouriteClubsEnabledEventS = eventS
            .ofType(ClassesFilter.Event.ChangeFavouriteClubsSettings::class.java)
            .map { it.enabled }
            .shareEventsForever()

    val changeFavouriteTrainersEnabledEventS = eventS
            .ofType(ClassesFilter.Event.ChangeFavouriteTrainersSettings::class.java)
            .map { it.enabled }
            .shareEventsForever()

    val changeFavouriteClassesEnabledEventS = eventS
            .ofType(ClassesFilter.Event.ChangeFavouriteClassesSettings::class.java)
            .map { it.enabled }
            .shareEventsForever()

    // Switching favourite clubs off clears the whole selection.
    val uncheckFavouriteClubsEventS = changeFavouriteClubsEnabledEventS
            .filter { !it }
            .map { listOf<Long>() }

    val checkFavouriteClubsClickS = changeFavouriteClubsEnabledEventS
            .filter { it }
    // Switching favourite clubs on selects the favourite ids; the list order follows the set's
    // iteration order.
    val checkFavouriteClubsEventS = checkFavouriteClubsClickS
            .mapToLatestFrom(favouriteClubsIdS)
            .map { it.toList() }

    // A null selection in the stored filter is read as an empty list, and repeated equal lists are
    // dropped.
    val selectedClubIdsS = classesFilterS
            .map { it.selectedClubsIds ?: emptyList() }
            .distinctUntilChanged()
            .shareStatesForever()

    val clubIdClickedS = eventS
            .ofType(ClassesFilter.Event.ClubItemClicked::class.java)
            .map { it.clubId }
    // Clicking a club toggles its membership in the current selection
    val selectionUpdateS = clubIdClickedS.withLatestFrom(selectedClubIdsS, BiFunction { clickedClubId: Long, selectedClubIds: List<Long> ->
        val resultIds = selectedClubIds.toMutableList()
        // Toggle example: with [1, 2] selected, clicking 2 gives [1], and clicking 3 gives [1, 2,
        // 3].
        if (resultIds.contains(clickedClubId)) {
            resultIds.remove(clickedClubId)
        } else {
            resultIds.add(clickedClubId)
        }
        resultIds.toList()
    })
    val selectionUpdateEventsS = selectionUpdateS
            .shareEventsForever()

    // True only when the new selection holds exactly the favourite set. With favourites {1, 2},
    // the selection [2, 1] gives true and [1] gives false.
    val selectedClubsFavouritesUpdateStateS = selectionUpdateEventsS
            .pairWithLatestFrom(favouriteClubsIdS)
            .map { (ids, favouriteIds: Set<Long>) ->
                ids.size == favouriteIds.size && favouriteIds.containsAll(ids)
            }
    val selectedClubsFavouritesUpdateEventsS = selectedClubsFavouritesUpdateStateS
            .shareEventsForever()

    // After check all, this is true only when the available clubs and the favourites are the same
    // set of ids.
    val checkAllEventsFavouritesUpdateStateS = checkAllClubsEventS
            .mapToLatestFrom(availableClubIdsS)
            .pairWithLatestFrom(favouriteClubsIdS)
            .map { (ids, favouriteIds: Set<Long>) ->
                ids.size == favouriteIds.size && favouriteIds.containsAll(ids)
            }
    val checkAllClubsFavouritesUpdateEventsS = checkAllEventsFavouritesUpdateStateS
            .shareEventsForever()

    // The favourite-clubs flag turns on when the user enables it or when the selection comes to
    // match the favourites.
    val turnFavouritesOnSwitchEventS =
            Observable.merge(
                    changeFavouriteClubsEnabledEventS.filter { it },
                    selectedClubsFavouritesUpdateEventsS.filter { it },
                    checkAllClubsFavouritesUpdateEventsS.filter { it })
    // Only isFavouriteClubsEnabled changes; the trainers and classes flags are kept from the
    // current settings.
    val turnFavouritesOnSettingsS = turnFavouritesOnSwitchEventS
            .mapToLatestFrom(favouritesSettingsS)
            .map { it.copy(isFavouriteClubsEnabled = true) }
            .shareEventsForever()

    // Uncheck all is included, so clearing the selection also turns the favourite-clubs flag off.
    val turnFavouritesOffSwitchEventS =
            Observable.merge(changeFavouriteClubsEnabledEventS.filter { !it },
                    selectedClubsFavouritesUpdateEventsS.filter { !it },
                    checkAllClubsFavouritesUpdateEventsS.filter { !it },
                    uncheckAllClubsEventS)
    val turnFavouritesOffSettingsS = turnFavouritesOffSwitchEventS
            .mapToLatestFrom(favouritesSettingsS)
            .map { it.copy(isFavouriteClubsEnabled = false) }
            .shareEventsForever()

    // The trainers flag is set straight from the event value, and the rest of the settings are
    // kept.
    val changeFavouriteTrainersS = changeFavouriteTrainersEnabledEventS
            .pairWithLatestFrom(favouritesSettingsS)
            .map { (enableTrainers, settings) ->
                settings.copy(isFavouriteTrainersEnabled = enableTrainers)
            }
            .shareStatesForever()

    val changeFavouriteClassesS = changeFavouriteClassesEnabledEventS
            .pairWithLatestFrom(favouritesSettingsS)
            .map { (enableClasses, settings) ->
                settings.copy(isFavouriteClassesEnabled = enableClasses)
            }
            .shareStatesForever()

    // All four kinds of settings update reach the app as the same SetFavouritesFilter event.
    val appFavouriteFilterEventS = Observable
            .merge(changeFavouriteClassesS, changeFavouriteTrainersS, turnFavouritesOffSettingsS, turnFavouritesOnSettingsS)
            .map { settings: DbFavouritesSettings -> AppEvent.User.Classes.SetFavouritesFilter(settings) }
            .shareEventsForever()

    // The lambda reads isFavouriteClubsEnabled from the settings to filter favourite id emissions,
    // which are then turned into lists so they can join the selection changes below.
    val favouritesChangedClubIdsS = favouriteClubsIdS
            .filterByOther(favouritesSettingsS) { it.isFavouriteClubsEnabled }
            .map { it.toList() }

    // Each emission is a complete replacement selection, not a delta.
    val changedSelectedClubIdsEventS = Observable
            .mergeArray(
                    favouritesChangedClubIdsS.shareStatesForever(),
                    checkAllClubsEventS,
                    checkFavouriteClubsEventS,
                    selectionUpdateEventsS,
                    uncheckAllClubsEventS,
                    uncheckFavouriteClubsEventS)
            .shareEventsForever()

    // Starts with the first stored selection and then follows each later change, so a refresh has
    // a list to resend even before the user changes anything.
    val selectedClubsIdsSafeContentS = Observable.merge(
            selectedClubIdsS.take(1),
            changedSelectedClubIdsEventS)
            .shareStatesForever()

    // A refresh re-emits the latest known selection without changing it.
    val refreshSelectedClubIdsS = eventS
            .ofType<ClassesFilter.Event.RefreshSelectedClubIds>()

    // Selection lists become SelectClubIdList events, merged with the favourites filter events.
    val appEventS = Observable
            .merge<AppEvent>(
                    Observable
                            .merge(changedSelectedClubIdsEventS,
                                    refreshSelectedClubIdsS
                                            .mapToLatestFrom(selectedClubsIdsSafeContentS)
                                            .shareEventsForever()
                            )
                            .map { AppEvent.User.SelectClubIdList(it) },
                    appFavouriteFilterEventS
            )

    // combineLatest emits no State until all six sources have emitted, then emits again on any
    // change.
    val stateS = Observable
            .combineLatest(availableClubsStateS,
                    selectedClubIdsS,
                    locationS,
                    unitsS,
                    favouriteClubsIdS,
                    favouritesSettingsS,
                    Function6 { availableClubs, selectedClubsIds, location: Optional<Location>, units: Units,
                                favourites: Set<Long>, settings: DbFavouritesSettings ->
                        val clubItems = availableClubs.toClassesFilterClubItems(location.value, selectedClubsIds, units.length, favourites)
                        val favouriteClubsEnabled = settings.isFavouriteClubsEnabled
                        val favouriteTrainersEnabled = settings.isFavouriteTrainersEnabled
                        val favouriteClassesEnabled = settings.isFavouriteClassesEnabled
                        // Uses counts alone: 3 available clubs and 3 selected ids give true.
                        val selectAllChecked = availableClubs.size == selectedClubsIds.size
                        ClassesFilter.State(
                                clubItems,
                                favouriteClassesEnabled,
                                favouriteClubsEnabled,
                                favouriteTrainersEnabled,
                                selectAllChecked)
                    })

    // The State stream and the AppEvent stream go back as a pair, for the caller to subscribe to.
    return stateS to appEventS
}

/**
 * Clubs are sorted by distance to the user's location, which may be null, and each one is turned
 * into a list item.
 */
fun List<DbClub>.toClassesFilterClubItems(userLocation: Location?, selectedClubs: List<Long>?, lengthUnitSystem: UnitSystem, favourites: Set<Long>) =
        sortedByDistanceTo(userLocation)
                .map {
                    // Address and distance stay null when missing, and a null selection marks
                    // every item as not selected.
                    ClassesFilterClubItem(
                            id = it.club.id,
                            name = it.club.name,
                            address = it.club.address?.formatted,
                            distance = it.distance?.formatDistance(lengthUnitSystem),
                            isSelected = selectedClubs?.contains(it.club.id) ?: false,
                            isFavourite = favourites.contains(it.club.id)
                    )
                }
