/*
 * Turns the integrations screen's inputs into a state stream and a stream of app events. The
 * public overload takes the busy flag and tracking-service list from the app model output and
 * passes them to the internal overload. State depends only on those two streams, while each screen
 * event maps to exactly one app event.
 */
package com.talsatro.perfectgym.profile.integrations

import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.data.DataType
import com.talsatro.perfectgym.data.TrackingService

import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables

fun integrationsModelImpl(
    appModelOutput: AppModelOutput,
    eventS: Observable<Integrations.Event>
): Pair<Observable<Integrations.State>, Observable<AppEvent>> =
    integrationsModelImpl(
        appModelOutput.isBusyS,
        appModelOutput.integrations.trackingServicesS,
        eventS,
    )

internal fun integrationsModelImpl(
    isBusyS: Observable<Boolean>,
    trackingServicesS: Observable<List<TrackingService>>,
    eventS: Observable<Integrations.Event>
): Pair<Observable<Integrations.State>, Observable<AppEvent>> {
    // combineLatest emits nothing until both the service list and the busy flag have emitted, then
    // emits a new State whenever either changes.
    val stateS: Observable<Integrations.State> = Observables.combineLatest(
        trackingServicesS,
        isBusyS,
        { list: List<TrackingService>, isBusy: Boolean -> Integrations.State(list, isBusy) }
    )
    // With no else branch, this when must cover every event type, so a new event type has to be
    // mapped here. Refresh reloads only TrackingServices data.
    val appEventS: Observable<AppEvent> = eventS.map<AppEvent> { event ->
        when (event) {
            is Integrations.Event.ChooseIntegration ->
                AppEvent.User.Integrations.ChooseIntegration(
                    event.id,
                    event.isConnected,
                )
            is Integrations.Event.ConnectIntegration ->
                AppEvent.User.Integrations.ConnectIntegration(
                    event.oAuthParameter
                )
            is Integrations.Event.Refresh ->
                AppEvent.User.Refresh(
                    DataType.TrackingServices
                )
        }
    }
    return Pair(stateS, appEventS)
}
