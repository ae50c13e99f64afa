/*
 * Builds the clubs map model. It takes map UI events and app data streams and returns a stream of
 * map states plus a stream of navigation app events. Clubs are taken from the full list for guests
 * or the filtered list for others, cut to the last camera area, sorted by distance to the user and
 * turned into items. Those items feed both the default zoom radius and the selected-club logic,
 * which keeps its value in a BehaviorRelay written by taps and by list changes. The final
 * combineLatest emits nothing until the guest, club, location, units and favourites streams have
 * each emitted.
 */
package com.talsatro.perfectgym.clubs.map

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.Screen
import com.talsatro.perfectgym.clubs.ClubAndDistance
import com.talsatro.perfectgym.clubs.sortedByDistanceTo
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.data.DbClub
import com.talsatro.perfectgym.data.Location
import com.talsatro.perfectgym.data.LocationArea
import com.talsatro.perfectgym.data.MapClubItem
import com.talsatro.perfectgym.data.UnitSystem
import com.talsatro.perfectgym.data.Units
import com.talsatro.perfectgym.data.contains
import com.talsatro.perfectgym.data.formatted
import com.talsatro.perfectgym.data.isGuestS
import com.talsatro.perfectgym.units.formatDistance
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.optional
import com.talsatro.perfectgym.util.subscribeForever
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.SphericalUtil
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables

/**
 * Added to a distance from SphericalUtil, which is in metres; e.g. a nearest club 1,000 m away
 * gives a scale of 1,220.
 */
const val DEFAULT_RADIUS_MARGIN = 220.0

/**
 * Unpacks the app-wide model output into the separate streams that the second overload takes.
 */
fun mapModelImpl(
    appModelOutput: AppModelOutput,
    eventS: Observable<Map.Event>
): Pair<Observable<Map.State>, Observable<AppEvent>> {
    return mapModelImpl(
        eventS,
        appModelOutput.clubs.currentMapListS,
        appModelOutput.clubs.currentFilteredMapVisibleListS,
        appModelOutput.clubs.favouriteClubS,
        appModelOutput.account.isGuestS(),
        appModelOutput.locationS,
        appModelOutput.unitsS
    )
}

fun mapModelImpl(
    eventS: Observable<Map.Event>,
    currentFullListS: Observable<List<DbClub>>,
    currentFilteredListS: Observable<List<DbClub>>,
    favouriteClubsIdS: Observable<Set<Long>>,
    isGuestS: Observable<Boolean>,
    locationS: Observable<Optional<Location>>,
    unitsS: Observable<Units>
): Pair<Observable<Map.State>, Observable<AppEvent>> {
    val appEventS: Observable<AppEvent> = eventS.toAppEvents()

    // The filter button is shown only to signed-in users, and only when DI.config.multiCompany is
    // true; the config is read each time guest status emits.
    val isListFilterVisible: Observable<Boolean> = isGuestS.map { isGuest ->
        !isGuest && DI.config.multiCompany
    }

    // switchMap drops the old source when guest status flips, so only lists from the current
    // source reach the map.
    val filteredClubsListS: Observable<List<DbClub>> =
        isGuestS
            .switchMap { isGuest ->
                if (isGuest)
                    currentFullListS
                else
                    currentFilteredListS
            }

    // Seeding with an empty area means no area filter before the first camera move, so every club
    // shows; each CameraChange then replaces the area.
    val mapVisibleAreaS: Observable<Optional<LocationArea>> = eventS
        .ofType(Map.Event.CameraChange::class.java)
        .map { it.area.optional }
        .startWith(null.optional)

    // Recomputed whenever any input emits, so every camera move re-filters and re-sorts the clubs.
    val mapClubItemsS: Observable<List<MapClubItem>> =
        Observables
            .combineLatest(
                filteredClubsListS,
                locationS,
                mapVisibleAreaS,
                unitsS,
                favouriteClubsIdS
            ) { clubs, location, area, units, favouriteClubsId ->
                clubs.toMapClubItems(location.value, area.value, units.length, favouriteClubsId)
            }

    // Distance from the user to the nearest club, plus a margin
    val defaultRadiusAreaS: Observable<Pair<Optional<Location>, Optional<Double>>> =
        Observables.combineLatest(
            locationS,
            mapClubItemsS.startWith(listOf<MapClubItem>())
        ) { location, clubsItems ->
            val radius = location.value
                ?.let { initialLocation ->
                    clubsItems.map { it.location }
                        .map {
                            // Distances are in metres; minOrNull gives null for an empty list, so
                            // the radius stays empty with no clubs or with no known user location.
                            SphericalUtil.computeDistanceBetween(
                                LatLng(
                                    it.latitude,
                                    it.longitude
                                ), LatLng(
                                    initialLocation.latitude,
                                    initialLocation.longitude
                                )
                            )
                        }
                        .minOrNull()
                        ?.plus(DEFAULT_RADIUS_MARGIN)
                }

            // The location travels with the radius so the state's user location and scale come
            // from the same emission.
            location to radius.optional
        }

    val selectClubEventS: Observable<Map.Event.SelectClub> = eventS
        .ofType(Map.Event.SelectClub::class.java)

    val selectedClubIdS: Observable<Optional<Long>> =
        selectClubEventS.composeSelectedClubIdS(mapClubItemsS)

    val mapState: Observable<Map.State> = Observables
        .combineLatest(
            isListFilterVisible,
            mapClubItemsS,
            defaultRadiusAreaS,
            selectedClubIdS
        ) { isFilterVisible, mapClubs,
            (initialLocation, defaultRadius), selectedClubId ->
            Map.State(
                isFilterEnabled = isFilterVisible,
                mapClubItems = mapClubs,
                userLocation = initialLocation.value,
                selectedClubId = selectedClubId.value,
                scale = defaultRadius.value
            )
        }

    return mapState to appEventS
}

/**
 * The relay starts empty, so this stream emits at once and the map state can be built before any
 * selection exists.
 */
private fun Observable<Map.Event.SelectClub>.composeSelectedClubIdS(
    mapClubItemsS: Observable<List<MapClubItem>>
): Observable<Optional<Long>> = run {
    val selectedClubIdRelay = BehaviorRelay
        .createDefault<Optional<Long>>(null.optional)

    // Taps write straight into the relay, without checking them against the list.
    this
        .map { it.clubId.optional }
        .subscribeForever(selectedClubIdRelay)

    // Keep the selected club if it is still on the list, otherwise fall back to the first one
    mapClubItemsS
        .withLatestFrom(
            selectedClubIdRelay
        ) { clubs, clubId ->
            val selectedClubId = clubId.value
            // Example: if club 7 is selected, a list [3, 7] keeps 7, a list [3, 5] switches to 3,
            // and an empty list gives an empty selection.
            val selectedClubIdInVisibleList = clubs.map { it.id }.contains(selectedClubId)

            if (selectedClubIdInVisibleList)
                selectedClubId.optional
            else
                clubs.firstOrNull()?.id.optional
        }
        .subscribeForever(selectedClubIdRelay)

    selectedClubIdRelay
}

/**
 * Only the three event types below become app events; CameraChange and SelectClub produce nothing
 * here.
 */
private fun Observable<Map.Event>.toAppEvents(): Observable<AppEvent> {
    val openClubDetails = ofType(Map.Event.ChooseClubDetails::class.java)
        .map { AppEvent.User.Clubs.ChooseClubDetails(it.clubId) }
    // Opening the list uses stack = false and clear = true, while the filter below uses stack =
    // true and clear = false.
    val openList = ofType(Map.Event.ChooseList::class.java)
        .map { AppEvent.User.ChooseScreen(Screen.CLUBS, stack = false, clear = true) }
    val openFilter = ofType(Map.Event.ChooseFilter::class.java)
        .map { AppEvent.User.ChooseScreen(Screen.CLUBS_FILTER, stack = true, clear = false) }

    return Observable.merge(
        openClubDetails,
        openList,
        openFilter
    )
}

/**
 * The area filter runs before sorting, so only visible clubs are sorted; a null area keeps every
 * club. sortedByDistanceTo yields ClubAndDistance values for toItem.
 */
private fun List<DbClub>.toMapClubItems(
    userLocation: Location?,
    area: LocationArea?,
    lengthUnitSystem: UnitSystem,
    favouriteClubsId: Set<Long>
): List<MapClubItem> =
    this
        .filter { area == null || area.contains(Location(it.latitude, it.longitude)) }
        .sortedByDistanceTo(userLocation)
        .map { it.toItem(lengthUnitSystem, favouriteClubsId) }

/**
 * A missing address becomes an empty string, and a null distance leaves distanceFormatted null.
 */
private fun ClubAndDistance.toItem(
    lengthUnitSystem: UnitSystem,
    favouriteClubsId: Set<Long>
): MapClubItem =
    MapClubItem(
        id = club.id,
        name = club.name,
        address = club.address?.formatted ?: "",
        location = Location(club.latitude, club.longitude),
        distanceFormatted = distance?.formatDistance(lengthUnitSystem),
        isFavourite = favouriteClubsId.contains(club.id)
    )
