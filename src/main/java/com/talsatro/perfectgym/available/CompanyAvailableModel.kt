/*
 * Drives the company-unavailable screen: its state never changes, and confirming with OK sends the
 * user to the membership screen.
 */
package com.talsatro.perfectgym.available

import com.talsatro.perfectgym.Screen
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.util.shareEventsForever

import io.reactivex.Observable
import io.reactivex.rxkotlin.ofType

fun companyUnavailableModel(
        appModelOutput: AppModelOutput,
        eventS: Observable<CompanyUnavailable.Event>
): Pair<Observable<CompanyUnavailable.State>, Observable<AppEvent>> {
    return companyUnavailableModelImpl(eventS)
}

fun companyUnavailableModelImpl(
        eventS: Observable<CompanyUnavailable.Event>
): Pair<Observable<CompanyUnavailable.State>, Observable<AppEvent>> {
    // State is a single object emitted once, so the screen never receives an update.
    val stateS = Observable.just(CompanyUnavailable.State)
    // Only OkClicked events count. Each one becomes a ChooseScreen event for MEMBERSHIP, with the
    // flags false and true.
    val appEventS = eventS
            .ofType<CompanyUnavailable.Event.OkClicked>()
            .map<AppEvent> { AppEvent.User.ChooseScreen(Screen.MEMBERSHIP, false, true) }
            .shareEventsForever()
    return stateS to appEventS
}
