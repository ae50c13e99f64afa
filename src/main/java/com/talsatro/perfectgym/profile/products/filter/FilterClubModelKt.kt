/*
 * Builds the club filter model as two streams. One gives screen states made from the membership
 * clubs, location, units and favourites. The other gives one app event for each club choice. The
 * first overload only pulls these inputs from the app model output.
 */
package com.talsatro.perfectgym.profile.products.filter

import com.talsatro.perfectgym.clubs.filterNotHidden
import com.talsatro.perfectgym.clubs.toClubItems
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.data.DbClub
import com.talsatro.perfectgym.data.Location
import com.talsatro.perfectgym.data.Units
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.shareStatesForever
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables

fun filterClubModelImpl(appModelOutput: AppModelOutput, eventS: Observable<FilterClub.Event>): Pair<Observable<FilterClub.State>, Observable<AppEvent>> {
    return filterClubModelImpl(
            eventS,
            appModelOutput.clubs.currentMyMembershipListS,
            appModelOutput.locationS,
            appModelOutput.unitsS,
            appModelOutput.clubs.favouriteClubS
    )
}

fun filterClubModelImpl(
        eventS: Observable<FilterClub.Event>,
        clubsS: Observable<List<DbClub>>,
        locationS: Observable<Optional<Location>>,
        unitsS: Observable<Units>,
        favouriteClubsIdS: Observable<Set<Long>>
): Pair<Observable<FilterClub.State> , Observable<AppEvent>> {
    // Hidden clubs are dropped here, before any club item is built.
    val visibleClubsS = clubsS.map { it.filterNotHidden() }.shareStatesForever()
    // Nothing is emitted until all four sources have emitted once, then once more on each change.
    // An empty location goes on as a null value.
    val clubItemsS = Observables.combineLatest(visibleClubsS, locationS, unitsS, favouriteClubsIdS) {
        clubs, location, units, favourites -> clubs.toClubItems(location.value, units.length, favourites)
    }
    // An empty Optional location becomes a null location in the state.
    val stateS = Observables.combineLatest(clubItemsS, locationS) {
        clubItems, location -> FilterClub.State(clubItems, location.value)
    }

    // Only ChooseClub events pass, each turned into an app-level ChooseClub with the same club id.
    return stateS to eventS.ofType(FilterClub.Event.ChooseClub::class.java).map<AppEvent> { AppEvent.User.Products.ChooseClub(it.clubId) }
}
