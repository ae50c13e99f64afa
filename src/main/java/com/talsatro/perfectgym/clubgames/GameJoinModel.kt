/*
 * Builds the reactive model behind joining a club game. The game's activity, the user's tracking
 * services and the user's selection are combined into one shared FlowState. That state is rendered
 * into JoinGame.State together with the busy flag, and each confirm is routed by the same state.
 * Confirm opens the integrations screen when no service is connected, or emits a join event with
 * an optional service id otherwise. Cancel goes back.
 */
package com.talsatro.perfectgym.clubgames

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.Screen
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.ClubGameType
import com.talsatro.perfectgym.data.TrackingService
import com.talsatro.perfectgym.data.getTranslated
import com.talsatro.perfectgym.util.BACK
import com.talsatro.perfectgym.util.filterNotNull
import com.talsatro.perfectgym.util.mapToLatestFrom
import com.talsatro.perfectgym.util.optional
import com.talsatro.perfectgym.util.shareStatesForever
import com.talsatro.perfectgym.util.startWithNull
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.ofType

/**
 * Returns the view state stream and the app event stream. gameIdS is only read through
 * withLatestFrom, so a confirm before any game id has arrived yields no join event.
 */
fun gameJoinModelImpl(
    gameType: ClubGameType,
    gameIdS: Observable<Long>,
    gameActivityS: Observable<String>,
    trackingServicesS: Observable<List<TrackingService>>,
    eventS: Observable<JoinGame.Event>,
    isBusyS: Observable<Boolean>
): Pair<Observable<JoinGame.State>, Observable<AppEvent>> {

    val selectedServiceIdS = eventS.ofType<JoinGame.Event.SelectItem>().map { it.id }
    // Seeding with null lets combineLatest emit before any SelectItem event; without it no flow
    // state would appear until the user picked a service.
    val selectedServiceIdOrNullS = selectedServiceIdS.startWithNull()
    val flowStateS = Observables
            .combineLatest(
                    gameActivityS,
                    trackingServicesS,
                    selectedServiceIdOrNullS
            ) { activity, services, selectedServiceId ->
                val connectedServices = services.filter { it.isConnected }
                // Branch order matters: an empty service list means joining needs no service at
                // all. For example, two services with one connected gives OneServiceConnected with
                // that one service.
                return@combineLatest when {
                    services.isEmpty() -> FlowState.NoServiceNeeded
                    connectedServices.isEmpty() -> FlowState.NoServiceConnected(activity, services)
                    connectedServices.size == 1 -> FlowState.OneServiceConnected(connectedServices.first())
                    else -> {
                        // A selection is kept only while that service is still connected
                        val selectedIdIfStillValid = selectedServiceId.value?.takeIf { id -> connectedServices.map { it.id }.contains(id) }
                        FlowState.ManyServicesConnected(activity, connectedServices, selectedIdIfStillValid)
                    }
                }
            }
            .startWith(FlowState.Empty)
            .shareStatesForever()

    val confirmS = eventS.ofType<JoinGame.Event.Confirm>()
    // Each confirm is mapped onto flowStateS, so the kind of flow state decides below what that
    // confirm does.
    val onConfirmFlowStateS = confirmS.mapToLatestFrom(flowStateS)

    val cancelScreenS = eventS.ofType<JoinGame.Event.Cancel>().map { BACK }
    // Confirming while services exist but none is connected leads to the integrations screen
    // instead of joining.
    val integrationScreenS = onConfirmFlowStateS
            .ofType<FlowState.NoServiceConnected>()
            .map { Screen.INTEGRATIONS }
    val chooseScreenS = Observable
            .merge(cancelScreenS, integrationScreenS)
            .map { AppEvent.User.ChooseScreen(it, false) }

    // The Empty state matches none of these filters, so a confirm in that state emits nothing.
    val joinWithoutServiceS = onConfirmFlowStateS.ofType<FlowState.NoServiceNeeded>().map { Unit }
    val joinWithOneServiceS = onConfirmFlowStateS
            .ofType<FlowState.OneServiceConnected>()
            .map { it.service.id }
    val joinWithSelectedServiceS = onConfirmFlowStateS
            .ofType<FlowState.ManyServicesConnected>()
            .map { it.selectedServiceId.optional }
    // With several connected services and no still-valid selection, selectedServiceId is null, and
    // these confirms are dropped before the join event.
    val joinWithSelectedServiceIdS = joinWithSelectedServiceS.filterNotNull()

    // All three join paths share one shape, an optional service id, with null meaning joining
    // without a service.
    val joinAppEventS = Observable
            .merge(
                    joinWithoutServiceS.map { null.optional },
                    joinWithOneServiceS.map { it.optional },
                    joinWithSelectedServiceIdS.map { it.optional }
            )
            .withLatestFrom(gameIdS) { serviceId, gameId ->
                AppEvent.User.Games.JoinGame(gameType, gameId, serviceId.value)
            }

    // The view state is recomputed whenever either the flow state or the busy flag changes.
    val viewStateS = Observables
            .combineLatest(flowStateS, isBusyS) { state, isBusy -> state.toViewState(gameType, isBusy) }
            .shareStatesForever()

    val appEventS = Observable.merge<AppEvent>(chooseScreenS, joinAppEventS)

    return viewStateS to appEventS
}

/**
 * Every string is translated on each call, even those the chosen branch does not use. The activity
 * name is inserted only into the NoServiceConnected and ManyServicesConnected titles.
 */
private fun FlowState.toViewState(gameType: ClubGameType, isBusy: Boolean): JoinGame.State {
    val translatedGameType = gameType.getTranslated()
    val noServicesTitle = DI.translate(R.string.android_club_games_join_no_services_title)
    val selectedTitle = DI.translate(R.string.android_club_games_join_selected_title)
    val noServicesDescription = DI.translate(R.string.android_club_games_join_no_services_description, null, translatedGameType)
    val oneShotText = DI.translate(R.string.android_club_games_join_one_shot_text, null, translatedGameType)
    val confirmText = DI.translate(R.string.android_club_games_join_confirm_button, null, translatedGameType)
    val notConnectedDescription = DI.translate(R.string.android_club_games_join_not_connected_description, null, translatedGameType)
    val goToApps = DI.translate(R.string.android_common_go_to_apps)
    val anotherAppDescription = DI.translate(R.string.android_club_games_join_description_another_app)
    return when (this) {
        FlowState.Empty -> JoinGame.State()
        // This is the only state that shows the one-shot checkbox.
        FlowState.NoServiceNeeded -> JoinGame.State(
                title = noServicesTitle,
                text = noServicesDescription,
                oneShotText = oneShotText,
                confirmText = confirmText,
                displayOneShotCheckbox = true,
                isBusy = isBusy
        )
        is FlowState.NoServiceConnected -> JoinGame.State(
                title = DI.translate(R.string.android_common_not_configured_tracking_service, null, activity),
                text = notConnectedDescription,
                items = notConnectedServices.map { it.toViewItem() },
                confirmText = goToApps,
                isBusy = isBusy
        )
        is FlowState.OneServiceConnected -> JoinGame.State(
                title = selectedTitle,
                confirmText = confirmText,
                oneShotText = oneShotText,
                selectSubtitle = anotherAppDescription,
                items = listOf(service.toViewItem()),
                isBusy = isBusy
        )
        is FlowState.ManyServicesConnected -> JoinGame.State(
                title = DI.translate(R.string.android_club_games_join_connected_title, null, activity),
                text = anotherAppDescription,
                items = connectedServices.map { it.toViewItem() },
                isSelectable = true,
                selectedId = selectedServiceId,
                confirmText = confirmText,
                oneShotText = oneShotText,
                isBusy = isBusy
        )
    }
}

/**
 * Converts a service into a view item carrying its id, type and icon URL.
 */
fun TrackingService.toViewItem() = JoinGameWizardView.TrackingServiceItem(id, type, iconUrl)
