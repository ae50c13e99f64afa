/*
 * Builds the trainers filter model from app-wide streams. Club choices from the screen become app
 * events. The visible club list is rebuilt whenever memberships, location, units or favourites
 * change. The public function only takes these sources from AppModelOutput, while the Impl
 * receives them as separate streams.
 */
package com.talsatro.perfectgym.pt.filter

import com.talsatro.perfectgym.clubs.filterNotHidden
import com.talsatro.perfectgym.clubs.toClubItems
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.data.DbClub
import com.talsatro.perfectgym.data.Location
import com.talsatro.perfectgym.data.Units
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.shareEventsForever

import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables

fun ptTrainersFilterModel(appModelOutput: AppModelOutput, eventS: Observable<PtTrainersFilter.Event>) =
    ptTrainersFilterModelImpl(
        eventS, appModelOutput.clubs.currentMyMembershipListS,
        appModelOutput.locationS, appModelOutput.unitsS, appModelOutput.clubs.favouriteClubS
    )

fun ptTrainersFilterModelImpl(
    eventS: Observable<PtTrainersFilter.Event>,
    clubsS: Observable<List<DbClub>>,
    locationS: Observable<Optional<Location>>,
    unitsS: Observable<Units>,
    favouriteClubsIdS: Observable<Set<Long>>
): Pair<Observable<PtTrainersFilter.State>, Observable<AppEvent>> {
    val chosenClubS = eventS.ofType(PtTrainersFilter.Event.ChooseClub::class.java)
        .map { it.id }
        .shareEventsForever()
    // combineLatest waits until all four sources have emitted once, then recomputes on any change.
    // Hidden clubs are dropped before conversion to items.
    val stateS = Observables.combineLatest(
        clubsS, locationS, unitsS, favouriteClubsIdS
    ) { clubs, location, units, favouritesClubsId ->
        PtTrainersFilter.State(
            clubs.filterNotHidden().toClubItems(location.value, units.length, favouritesClubsId)
        )
    }
    // The first value of the pair is the state stream and the second is the app event stream.
    return stateS to chosenClubS.map(AppEvent.User.Trainers::ChooseClub)
}
