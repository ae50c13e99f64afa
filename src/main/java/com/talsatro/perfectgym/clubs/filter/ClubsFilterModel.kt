/*
 * Maps the current filter stream to screen states and turns the screen's choose events into
 * app-level filter events. The second overload only takes the filter stream from the app model
 * output.
 */
package com.talsatro.perfectgym.clubs.filter

import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.data.ClubsFilterType
import io.reactivex.Observable

fun clubsFilterModelImpl(
        currentFilterS: Observable<ClubsFilterType>,
        eventS: Observable<ClubsFilter.Event>
): Pair<Observable<ClubsFilter.State>, Observable<AppEvent>> {
    val stateS = currentFilterS.map(ClubsFilter::State)
    // ofType narrows the stream to ChooseClubs so the map can read its filter. map<AppEvent>
    // widens the element type to match the returned pair.
    val appEventS = eventS
            .ofType(ClubsFilter.Event.ChooseClubs::class.java)
            .map<AppEvent> { AppEvent.User.Clubs.ChooseClubsFilter(it.filter) }

    return stateS to appEventS
}

fun clubsFilterModelImpl(
        appModelOutput: AppModelOutput,
        eventS: Observable<ClubsFilter.Event>
): Pair<Observable<ClubsFilter.State>, Observable<AppEvent>> {
    return clubsFilterModelImpl(appModelOutput.clubs.currentFilterS, eventS)
}
