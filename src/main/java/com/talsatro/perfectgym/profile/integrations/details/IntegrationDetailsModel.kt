/*
 * Builds the integration details screen as a reactive model, turning UI events, the selected
 * tracking service and the app busy flag into a stream of screen states and a stream of app
 * events. Three sources merge into one state stream: configuration switches with optimistic
 * toggles, disconnect dialog visibility, and disconnect progress. A BehaviorRelay keeps the latest
 * emitted state so that switch events can patch it. Progress ends when the busy flag falls back to
 * false.
 */
package com.talsatro.perfectgym.profile.integrations.details

import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.data.TrackingServiceWithConfigurations
import com.talsatro.perfectgym.profile.integrations.details.IntegrationDetails.Event
import com.talsatro.perfectgym.profile.integrations.details.IntegrationDetails.Event.CancelDisconnection
import com.talsatro.perfectgym.profile.integrations.details.IntegrationDetails.Event.ConfirmDisconnection
import com.talsatro.perfectgym.profile.integrations.details.IntegrationDetails.Event.DisconnectIntegration
import com.talsatro.perfectgym.profile.integrations.details.IntegrationDetails.Event.SwitchConfiguration
import com.talsatro.perfectgym.profile.integrations.details.IntegrationDetails.State
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.filterNotNull
import com.talsatro.perfectgym.util.mapToLatestFrom
import com.talsatro.perfectgym.util.optional
import com.talsatro.perfectgym.util.shareStatesForever
import com.talsatro.perfectgym.util.subscribeForever
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable
import io.reactivex.functions.BiFunction

/**
 * Takes the selected service and busy streams from the app output and passes them to the overload
 * below.
 */
fun integrationDetailsModelImpl(
        appModelOutput: AppModelOutput,
        eventS: Observable<Event>): Pair<Observable<State>, Observable<AppEvent>> =
        integrationDetailsModelImpl(
                appModelOutput.integrations.selectedTrackingServiceS,
                appModelOutput.isBusyS,
                eventS
        )

fun integrationDetailsModelImpl(
        selectedTrackingServiceS: Observable<Optional<TrackingServiceWithConfigurations>>,
        isBusyS: Observable<Boolean>,
        eventS: Observable<Event>): Pair<Observable<State>, Observable<AppEvent>> {

    // Emits on the first false value and on every later change from true to false, which marks
    // that a call and its refresh have finished.
    val afterCallAndRefreshS = isBusyS.distinctUntilChanged().filter { !it }.map { Unit }
    // Starts from a default State so that withLatestFrom in the switch handling always has a
    // value, even before any service arrives.
    val stateRelay = BehaviorRelay.createDefault(State())
    val switchConfigurationS = eventS.ofType(SwitchConfiguration::class.java)

    val totalProgressFinishS = afterCallAndRefreshS.map { false }
    // The flag is true from a switch event until the next idle signal; startWith(false) supplies a
    // value before any event.
    val totalProgressMergedS = Observable.merge(
            switchConfigurationS.map { true },
            totalProgressFinishS
    ).startWith(false)
    val totalProgressStateS = totalProgressMergedS.shareStatesForever()

    val selectedServiceS = selectedTrackingServiceS.filterNotNull()
    // Selected service updates are ignored while a configuration switch is in progress
    val noProgressDetailsStateS = selectedServiceS
            .filter { !totalProgressStateS.blockingFirst() }
            .map { it.toState() }

    // Optimistic update on the stored state: only the configuration whose id matches is changed,
    // and the state is marked in progress. For example, with ids 1 and 2,
    // SwitchConfiguration(id=2, turnOn=true) sets isTurnedOn only on 2.
    val progressStartDetailsStateS = switchConfigurationS.withLatestFrom(stateRelay,
            BiFunction { event: SwitchConfiguration, state: State ->
                state.copy(
                        activitiesConfigurations = state.activitiesConfigurations
                                .map { configuration ->
                                    if (configuration.id == event.id) {
                                        configuration.copy(isTurnedOn = event.turnOn)
                                    } else {
                                        configuration
                                    }
                                },
                        isInProgress = true
                )
            })

    // On idle, the state is rebuilt from the latest selected service, which drops the optimistic
    // toggles and the progress flag.
    val progressFinishDetailsStateS = totalProgressFinishS.mapToLatestFrom(selectedServiceS)
            .map { it.toState() }

    val stateChangesS = Observable.merge(
            noProgressDetailsStateS,
            progressStartDetailsStateS,
            progressFinishDetailsStateS
    )

    val disconnectS = eventS.ofType(DisconnectIntegration::class.java).map { true }
    val confirmDisconnectionS = eventS.ofType(ConfirmDisconnection::class.java).map { false }
    val cancelDisconnectionS = eventS.ofType(CancelDisconnection::class.java).map { false }
    // The dialog shows on DisconnectIntegration and hides on confirm or cancel. Each of these
    // rebuilds the state from the service, so isInProgress is reset to false.
    val disconnectDialogVisibleS = Observable.merge(disconnectS, confirmDisconnectionS, cancelDisconnectionS)
            .withLatestFrom(selectedServiceS, BiFunction { isVisible: Boolean, service: TrackingServiceWithConfigurations ->
                service.toState(isDisconnectDialogVisible = isVisible)
            })

    val confirmDisconnectionStartS = eventS.ofType(ConfirmDisconnection::class.java)
    val disconnectIntegrationStartS = confirmDisconnectionStartS.mapToLatestFrom(selectedServiceS)
            .map { it.trackingService?.connectionId.optional }
    val disconnectIdS = disconnectIntegrationStartS.filterNotNull()
    // Disconnect progress is true once a connection id is found and false at the next idle signal.
    val disconnectProgressS = Observable.merge(
            disconnectIdS.map { true },
            afterCallAndRefreshS.map { false }
    ).withLatestFrom(selectedServiceS, BiFunction { isInProgress: Boolean, service: TrackingServiceWithConfigurations ->
        service.toState(isInProgress = isInProgress)
    })

    val newStateS = Observable.mergeArray(
            stateChangesS, disconnectDialogVisibleS, disconnectProgressS
    )

    val appEventS = Observable.merge<AppEvent>(
            switchConfigurationS.map { AppEvent.User.Integrations.SwitchConfiguration(it.id, it.turnOn) },
            disconnectIdS.map { AppEvent.User.Integrations.DisconnectIntegration(it) }
    )

    // Feeds every emitted state into the relay so that later switch events patch the current
    // state.
    newStateS.subscribeForever(stateRelay)

    return newStateS to appEventS
}

/**
 * Both flags default to false, so callers pass only the one they set.
 */
fun TrackingServiceWithConfigurations.toState(isInProgress: Boolean = false, isDisconnectDialogVisible: Boolean = false) =
        State(
                trackingService,
                activitiesConfigurations = activitiesConfigurations,
                isInProgress = isInProgress,
                isDisconnectDialogVisible = isDisconnectDialogVisible
        )
