/*
 * Builds the clubs screen's model by turning shared app streams into a stream of Clubs.State, and
 * the screen's Clubs.Event stream into AppEvent values. The first clubsModelImpl only pulls the
 * needed streams out of AppModelOutput and passes them to the second. The second picks the full or
 * filtered club list by guest status, combines it with location, busy flag, guest flag, units and
 * favourites, and maps each combination to a state. toAppEvents routes each kind of screen event
 * to its own app event, and toClubItems turns database clubs into display items ordered by
 * distance.
 */
package com.talsatro.perfectgym.clubs

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.Screen
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.data.ClubItem
import com.talsatro.perfectgym.data.DataType
import com.talsatro.perfectgym.data.DbClub
import com.talsatro.perfectgym.data.Location
import com.talsatro.perfectgym.data.UnitSystem
import com.talsatro.perfectgym.data.Units
import com.talsatro.perfectgym.data.formatted
import com.talsatro.perfectgym.data.isGuestS
import com.talsatro.perfectgym.units.formatDistance
import com.talsatro.perfectgym.util.Optional
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables

fun clubsModelImpl(
    appModelOutput: AppModelOutput,
    eventS: Observable<Clubs.Event>
): Pair<Observable<Clubs.State>, Observable<AppEvent>> = clubsModelImpl(
    eventS = eventS,
    currentFullListS = appModelOutput.clubs.currentFullListS,
    currentFilteredListS = appModelOutput.clubs.currentFilteredListS,
    favouriteClubsIdS = appModelOutput.clubs.favouriteClubS,
    isBusyS = appModelOutput.isBusyS,
    isGuestS = appModelOutput.account.isGuestS(),
    locationS = appModelOutput.locationS,
    unitsS = appModelOutput.unitsS
)

fun clubsModelImpl(
    eventS: Observable<Clubs.Event>,
    currentFullListS: Observable<List<DbClub>>,
    currentFilteredListS: Observable<List<DbClub>>,
    favouriteClubsIdS: Observable<Set<Long>>,
    isBusyS: Observable<Boolean>,
    isGuestS: Observable<Boolean>,
    locationS: Observable<Optional<Location>>,
    unitsS: Observable<Units>
): Pair<Observable<Clubs.State>, Observable<AppEvent>> {

    // switchMap drops the previous list subscription whenever the guest flag changes, so a guest
    // sees the full list and a logged-in user the filtered one, never both at once.
    val currentListS =
        isGuestS.switchMap {
            if (it) currentFullListS else currentFilteredListS
        }

    // combineLatest emits nothing until all six sources have emitted at least once, then emits a
    // new State on each change of any of them.
    val model = Observables
        .combineLatest(
            currentListS,
            locationS,
            isBusyS,
            isGuestS,
            unitsS,
            favouriteClubsIdS) { clubs, location, isBusy, isGuest, units, favouriteClubsIds ->
            Clubs.State(
                clubs.filterNotHidden().toClubItems(location.value, units.length, favouriteClubsIds),
                isBusy,
                // filtering is offered only to logged-in users of multi-company builds
                !isGuest && DI.config.multiCompany,
                location.value)
        }

    return model to eventS.toAppEvents()
}

private fun Observable<Clubs.Event>.toAppEvents(): Observable<AppEvent> {
    val clubDetailsEventS = this
        .ofType(Clubs.Event.ChooseClubDetails::class.java)
        .map(Clubs.Event.ChooseClubDetails::clubId)
        .map(AppEvent.User.Clubs::ChooseClubDetails)

    val chooseMapEventS = this
        .ofType(Clubs.Event.ChooseMap::class.java)
        .map { AppEvent.User.ChooseScreen(Screen.MAP, false, true) }

    val chooseFilterEventS = this
        .ofType(Clubs.Event.ChooseFilter::class.java)
        .map { AppEvent.User.ChooseScreen(Screen.CLUBS_FILTER, true, false) }

    // Each RefreshClubs event becomes two Refresh events, Clubs first and then Trainers.
    val refreshEventS = this
        .ofType(Clubs.Event.RefreshClubs::class.java)
        .flatMap {
            Observable.just(
                DataType.Clubs,
                DataType.Trainers)
        }
        .map(AppEvent.User::Refresh)

    return Observable.mergeArray(
        clubDetailsEventS,
        chooseMapEventS,
        chooseFilterEventS,
        refreshEventS)
}

/**
 * Sorting happens before mapping, so items keep distance order; a null distance gives a null
 * distanceFormatted, and a club without an address gives a null address.
 */
fun List<DbClub>.toClubItems(
    userLocation: Location?,
    lengthUnitSystem: UnitSystem,
    favouriteClubsIds: Set<Long>
): List<ClubItem> = this
    .sortedByDistanceTo(userLocation)
    .map { (club, distance) ->
        ClubItem(
            id = club.id,
            name = club.name,
            isFavourite = favouriteClubsIds.contains(club.id),
            address = club.address?.formatted,
            distanceFormatted = distance?.formatDistance(lengthUnitSystem)
        )
    }
