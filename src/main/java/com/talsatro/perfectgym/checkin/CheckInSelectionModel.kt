/*
 * Builds the check-in selection state and outgoing app events from app-wide streams. The public
 * entry pulls the current membership clubs, location, units and favourite club ids out of the app
 * model output and passes them to the implementation. The implementation rebuilds the state
 * whenever any input emits and turns user check-ins into app events. No state is emitted until all
 * four inputs have each emitted at least once.
 */
package com.talsatro.perfectgym.checkin

import com.talsatro.perfectgym.clubs.filterNotHidden
import com.talsatro.perfectgym.clubs.toClubItems
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.data.DbClub
import com.talsatro.perfectgym.data.Location
import com.talsatro.perfectgym.data.Units
import com.talsatro.perfectgym.util.Optional

import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables

fun checkInSelectionModel(
    appModelOutput: AppModelOutput,
    eventS: Observable<CheckInSelection.Event>
): Pair<Observable<CheckInSelection.State>, Observable<AppEvent>> =
    checkInSelectionModelImpl(eventS, appModelOutput.clubs.currentMyMembershipListS, appModelOutput.locationS, appModelOutput.unitsS, appModelOutput.clubs.favouriteClubS)

fun checkInSelectionModelImpl(
    eventS: Observable<CheckInSelection.Event>,
    clubsS: Observable<List<DbClub>>,
    locationS: Observable<Optional<Location>>,
    unitsS: Observable<Units>,
    favouriteClubsIdS: Observable<Set<Long>>
): Pair<Observable<CheckInSelection.State>, Observable<AppEvent>> {
    // combineLatest emits only after every source has produced a value, then again on each later
    // emission from any source; isInProgress is never set to true here.
    val stateS = Observables.combineLatest(
        clubsS,
        locationS,
        unitsS,
        favouriteClubsIdS) { clubs, location, units, favouriteClubsId ->
        CheckInSelection.State(
            clubItems = clubs.filterNotHidden().toClubItems(location.value, units.length, favouriteClubsId),
            isInProgress = false
        )
    }
    // ofType keeps only CheckIn events, and the explicit map type widens the result to AppEvent so
    // it matches the returned pair.
    val eventsS =
        eventS.ofType(CheckInSelection.Event.CheckIn::class.java).map<AppEvent> { event -> AppEvent.User.CheckIn(event.clubId) }
    return Pair(stateS, eventsS)
}
