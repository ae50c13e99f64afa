/*
 * Builds the integrations screen model from app events, the user token stream, database loads and
 * API calls, and returns UI state streams plus app commands. Each user action (choose, connect,
 * disconnect, switch configuration) is filtered out of eventS by type and handed to a request
 * function that reads the latest token and turns the API answer into an ApiResult. Each result
 * stream is reused in three ways: an in-progress flag that goes true on the request and false on
 * the result, a refresh request to DataRepo, and failure or navigation commands built by
 * composeIntegrationsAppCommands. Chosen services are resolved against the tracking services list
 * loaded from the database, which reloads whenever dbChangeS fires.
 */
package com.talsatro.perfectgym.profile.integrations

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.appresult.CallFailure
import com.talsatro.perfectgym.appresult.CallSuccess
import com.talsatro.perfectgym.appresult.DbLoadResult
import com.talsatro.perfectgym.appresult.FetchDataResult
import com.talsatro.perfectgym.appresult.apiSuccessEmpty
import com.talsatro.perfectgym.data.AllData
import com.talsatro.perfectgym.data.AppCommand
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppEvent.User.Integrations.ChooseIntegration
import com.talsatro.perfectgym.data.AppEvent.User.Integrations.ConnectIntegration
import com.talsatro.perfectgym.data.AppEvent.User.Integrations.DisconnectIntegration
import com.talsatro.perfectgym.data.AppEvent.User.Integrations.SwitchConfiguration
import com.talsatro.perfectgym.data.AppEvent.User.Refresh
import com.talsatro.perfectgym.data.ConnectIntegrationResponse
import com.talsatro.perfectgym.data.EmptyResponse
import com.talsatro.perfectgym.data.IntegrationsAppOutput
import com.talsatro.perfectgym.data.OAuthParameter
import com.talsatro.perfectgym.data.RequestTokenResponse
import com.talsatro.perfectgym.data.TrackingService
import com.talsatro.perfectgym.data.TrackingServiceWithConfigurations
import com.talsatro.perfectgym.data.mapToNotifyAppCommandS
import com.talsatro.perfectgym.data.repo.DataRepo
import com.talsatro.perfectgym.util.LogLevel
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.distinctIdentity
import com.talsatro.perfectgym.util.filterByOther
import com.talsatro.perfectgym.util.filterNotNull
import com.talsatro.perfectgym.util.logAny
import com.talsatro.perfectgym.util.mapToLatestFrom
import com.talsatro.perfectgym.util.pairWithLatestFrom
import com.talsatro.perfectgym.util.shareEventsForever
import com.talsatro.perfectgym.util.shareStatesForever
import com.talsatro.perfectgym.util.startWithNull

import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.rxkotlin.cast
import io.reactivex.rxkotlin.ofType

/**
 * Wires the streams together and returns IntegrationsAppModelOutput holding the UI output and the
 * merged command stream; the work happens only as those streams are subscribed.
 */
fun integrationsAppModel(
    dataRepo: DataRepo,
    eventS: Observable<AppEvent>,
    userTokenS: Observable<Optional<String>>,
    dbLoadTrackingServices: () -> Single<List<TrackingService>>,
    dbLoadTrackingServiceWithConfigurations: (Long) -> Maybe<TrackingServiceWithConfigurations>,
    apiRequestToken: (String, Long) -> Single<RequestTokenResponse>,
    apiConnectOAuth1Integration: (String, Long, String, String) -> Single<ConnectIntegrationResponse>,
    apiConnectOAuth2Integration: (String, Long, String) -> Single<ConnectIntegrationResponse>,
    apiDisconnectTrackingService: (String, Long) -> Single<EmptyResponse>,
    apiUpdateActivityConfiguration: (String, Long, Boolean) -> Single<EmptyResponse>,
    dbChangeS: Observable<Unit>,
    scheduler: Scheduler
): IntegrationsAppModelOutput {

    // Not shared, so each of its four consumers (availableIntegrationS, chosenIntegrationIdS,
    // loadTrackingServiceWithConfigurations, notLoggedInS) subscribes to eventS on its own.
    val chooseIntegrationS = eventS
        .ofType<AppEvent.User.Integrations.ChooseIntegration>()

    // startWith(Unit) makes the first load happen on subscription without waiting for a database
    // change, and each later dbChangeS emission calls dbLoadTrackingServices again.
    val trackingServicesS = dbChangeS.startWith(Unit)
        .flatMapSingle { dbLoadTrackingServices() }
        .distinctIdentity()
        .map(TrackingServicesWithAuthMethod)
        .logAny("integrations.trackingServicesS", level = LogLevel.VERBOSE)
        .shareStatesForever()

    // A choice passes only while userTokenS satisfies OptionalHasValue and
    // ChooseAvailableIntegration accepts it, and it is paired with the latest services list.
    // Maybe.fromCallable completes empty when FirstMatchingTrackingService returns null, so a
    // choice with no matching service emits nothing.
    val availableIntegrationS = chooseIntegrationS
        .filterByOther(userTokenS, OptionalHasValue)
        .filter(ChooseAvailableIntegration)
        .pairWithLatestFrom(trackingServicesS)
        .flatMapMaybe { pair -> Maybe.fromCallable<TrackingService> { FirstMatchingTrackingService.apply(pair) } }
        .map(ToOptionalTrackingService)
        .filterNotNull()

    // Kept, from before the request-token call goes out, for that call's answer.
    val chooseOAuth1IntegrationS = availableIntegrationS.filter(OAuth1WithUrlPredicate).shareStatesForever()

    // The result stream has three readers: requestTokenInProgressS, authorizeOAuth1IntegrationS
    // and requestTokenFailureS.
    val requestTokenResultS = requestToken(
        chooseOAuth1IntegrationS.map(RequestTokenResultId),
        userTokenS,
        apiRequestToken,
        scheduler
    )
        .shareEventsForever()

    // The flag goes true on each OAuth1 choice and false on any token result, success or failure.
    // For example, choosing A and then B before an answer gives true once, because
    // distinctUntilChanged drops the second true; switchMapSingle in requestToken drops A's call,
    // and B's result gives false.
    val requestTokenInProgressS = Observable.merge(
        chooseOAuth1IntegrationS.map(RequestTokenInProgressTrue),
        requestTokenResultS.map(RequestTokenInProgressFalse)
    )
        .startWith(false)
        .distinctUntilChanged()
        .logAny("integrations.requestTokenInProgressS", level = LogLevel.VERBOSE)
        .shareStatesForever()

    // The authorization command uses the integration that was most recently chosen when the
    // request-token success arrives, also when the answer comes before the choice has reached
    // every subscriber.
    val authorizeOAuth1IntegrationS = requestTokenResultS
        .ofType<ApiResult.Success<String>>()
        .flatMapSingle { token -> chooseOAuth1IntegrationS.firstOrError().map { OAuth1AuthUrlFormatter.apply(token, it) } }

    // OAuth1 URLs arrive only after the request-token round trip. OAuth2 URLs are built straight
    // from the chosen service, and a service for which OAuth2AuthUrlOptional yields null is
    // dropped. Each URL becomes a command through AuthorizeIntegrationCreator.
    val authorizeIntegrationS = Observable.merge(
        authorizeOAuth1IntegrationS,
        availableIntegrationS.filter(OAuth2ServicePredicate).map(OAuth2AuthUrlOptional).filterNotNull()
    )

    // Every choice updates this id, connected or not, and connectIntegration reads it with
    // withLatestFrom when a ConnectIntegration event arrives.
    val chosenIntegrationIdS = chooseIntegrationS.map(ChosenIntegrationId)
    val connectIntegrationRequestS = eventS.ofType<ConnectIntegration>()
    // The connect result is read by the in-progress flag, the success filter, the refresh merge
    // and the command composition.
    val connectIntegrationResultS = connectIntegration(
        chosenIntegrationIdS,
        connectIntegrationRequestS,
        userTokenS,
        apiConnectOAuth1Integration,
        apiConnectOAuth2Integration,
        scheduler
    )
        .shareEventsForever()

    val connectIntegrationInProgressS = Observable.merge(
        connectIntegrationRequestS.map(ConnectIntegrationInProgressTrue),
        connectIntegrationResultS.map(ConnectIntegrationInProgressFalse)
    )
        .startWith(false)
        .distinctUntilChanged()
        .shareStatesForever()

    // Successful connects trigger loading the just-connected service with its configurations.
    val connectIntegrationSuccessS = connectIntegrationResultS.ofType<ApiResult.Success<EmptyResponse>>()

    val disconnectIntegrationRequestS = eventS.ofType<DisconnectIntegration>()
    // The disconnect results feed the in-progress flag, the refresh merge, failure notifications
    // and back navigation after success.
    val disconnectIntegrationResultS = disconnectIntegration(
        disconnectIntegrationRequestS,
        userTokenS,
        apiDisconnectTrackingService,
        scheduler
    )
        .shareEventsForever()

    // Same true-on-request, false-on-result pattern as requestTokenInProgressS.
    val disconnectIntegrationInProgressS = Observable.merge(
        disconnectIntegrationRequestS.map(DisconnectIntegrationInProgressTrue),
        disconnectIntegrationResultS.map(DisconnectIntegrationInProgressFalse)
    )
        .startWith(false)
        .distinctUntilChanged()
        .logAny("integrations.disconnectIntegrationInProgressS", level = LogLevel.VERBOSE)
        .shareStatesForever()

    val switchConfigurationRequestS = eventS.ofType<SwitchConfiguration>()
    // The switch results are read by the in-progress flag, the refresh merge and
    // switchConfigurationFailureS.
    val switchConfigurationResultS = switchConfiguration(
        switchConfigurationRequestS,
        userTokenS,
        apiUpdateActivityConfiguration,
        scheduler
    )
        .shareEventsForever()

    val switchConfigurationInProgressS = Observable.merge(
        switchConfigurationRequestS.map(SwitchConfigurationInProgressTrue),
        switchConfigurationResultS.map(SwitchConfigurationInProgressFalse)
    )
        .startWith(false)
        .distinctUntilChanged()
        .logAny("integrations.switchConfigurationInProgressS", level = LogLevel.VERBOSE)
        .shareStatesForever()

    // Loads are triggered by choices of connected services, by successful connects and by database
    // changes.
    val loadTrackingServiceWithConfigurationsResultS = loadTrackingServiceWithConfigurations(
        chooseIntegrationS,
        connectIntegrationSuccessS,
        dbLoadTrackingServiceWithConfigurations,
        dbChangeS
    )
        .shareEventsForever()

    val loadTrackingServiceWithConfigurationsSuccessS =
        loadTrackingServiceWithConfigurationsResultS.ofType<DbLoadResult.Success<TrackingServiceWithConfigurations>>()

    // startWithNull gives the UI a value before any load. A failed load leaves the last selected
    // service in place, because failures go to commands instead.
    val selectedTrackingServiceS = loadTrackingServiceWithConfigurationsSuccessS.map(SelectedTrackingServiceData)
        .startWithNull()
        .logAny("integrations.selectedTrackingServiceS", level = LogLevel.VERBOSE)
        .shareStatesForever()

    // Emits when a choice passes NotLoggedInChooseIntegration while the token stream satisfies
    // NotLoggedInTokenMissing, and becomes a notification command.
    val notLoggedInS = chooseIntegrationS
        .filter(NotLoggedInChooseIntegration)
        .filterByOther(userTokenS, NotLoggedInTokenMissing)
        .map(ChooseIntegrationIgnored)

    // Only refresh events of the tracking services type
    val refreshFilteredS = eventS.ofType<Refresh<*>>()
        .filter(TrackingServicesRefreshFilter)

    // Every connect, disconnect and switch result, failures included, asks for a tracking services
    // fetch, just like a matching Refresh event.
    val refreshRequestS = Observable.merge(
        refreshFilteredS
            .cast<Refresh<*>>()
            .shareEventsForever(),
        connectIntegrationResultS,
        disconnectIntegrationResultS,
        switchConfigurationResultS
    )
        .map(RefreshRequestIgnored)

    // Only successful fetches reach the UI. Fetch failures are filtered out here and produce no
    // command.
    val fetchSuccessS = dataRepo.fetchTrackingServices(userTokenS, refreshRequestS.shareEventsForever())
        .streamS
        .ofType<FetchDataResult.Success<AllData>>()

    val fetchSuccessUnitS = fetchSuccessS.map(AllDataSuccessHandler)

    // The arguments are positional, and four of them are Boolean in-progress streams, so
    // reordering them still compiles but mixes up the flags.
    val ui = IntegrationsAppOutput(
        trackingServicesS,
        selectedTrackingServiceS,
        requestTokenInProgressS,
        connectIntegrationInProgressS,
        disconnectIntegrationInProgressS,
        switchConfigurationInProgressS,
        fetchSuccessUnitS
    )

    // These failure streams, with the connect and disconnect results, become user notifications in
    // composeIntegrationsAppCommands.
    val requestTokenFailureS = requestTokenResultS.ofType<ApiResult.Failure<String>>()
    val loadTrackingServiceWithConfigurationsFailureS = loadTrackingServiceWithConfigurationsResultS
        .ofType<DbLoadResult.Failure<TrackingServiceWithConfigurations>>()
    val switchConfigurationFailureS = switchConfigurationResultS.ofType<ApiResult.Failure<EmptyResponse>>()

    val commands = composeIntegrationsAppCommands(
        eventS,
        authorizeIntegrationS,
        requestTokenFailureS,
        connectIntegrationResultS,
        disconnectIntegrationResultS,
        loadTrackingServiceWithConfigurationsFailureS,
        switchConfigurationFailureS,
        notLoggedInS
    )

    return IntegrationsAppModelOutput(ui, commands)
}

/**
 * Merges five command sources: navigation to integration details, authorization URLs, failure
 * notifications, the not-logged-in notification, and back navigation after a disconnect.
 * mergeArray passes commands on in arrival order and gives no priority by position.
 */
fun composeIntegrationsAppCommands(
    integrationsEventS: Observable<AppEvent>,
    authorizeIntegrationS: Observable<String>,
    requestTokenFailureS: Observable<ApiResult.Failure<String>>,
    connectIntegrationResultS: Observable<ApiResult<EmptyResponse>>,
    disconnectIntegrationResultS: Observable<ApiResult<EmptyResponse>>,
    loadTrackingServiceWithConfigurationsFailureS: Observable<DbLoadResult.Failure<TrackingServiceWithConfigurations>>,
    switchConfigurationFailureS: Observable<ApiResult.Failure<EmptyResponse>>,
    notLoggedInS: Observable<Unit>
): Observable<AppCommand> {

    val connectSuccessS = connectIntegrationResultS
        .ofType<CallSuccess>()

    // Details open either after a successful connect or right away when an already-connected
    // integration is chosen.
    val integrationDetailsNavigateS = Observable.merge(
        connectSuccessS,
        integrationsEventS.ofType<ChooseIntegration>().filter(IsConnectedIntegrationPredicate)
    )
        .map(IntegrationDetailsNavigate)

    val connectIntegrationFailureS = connectIntegrationResultS.ofType<CallFailure>()
    val disconnectIntegrationFailureS = disconnectIntegrationResultS.ofType<CallFailure>()

    // Failures from token requests, connects, disconnects, configuration loads and switches all
    // share one notification mapping.
    val failureSourcesS = Observable.mergeArray(
        requestTokenFailureS,
        connectIntegrationFailureS,
        disconnectIntegrationFailureS,
        loadTrackingServiceWithConfigurationsFailureS,
        switchConfigurationFailureS
    )

    val failureNotificationS = failureSourcesS.mapToNotifyAppCommandS()

    val notLoggedInNotificationS = notLoggedInS.map(NotLoggedInNotification)

    // Only a successful disconnect navigates back. A failed one is shown through
    // failureNotificationS instead.
    val navigateS = disconnectIntegrationResultS
        .ofType<ApiResult.Success<EmptyResponse>>()
        .map(NavigateBackAfterSuccess)

    val commands = Observable.mergeArray(
        integrationDetailsNavigateS,
        authorizeIntegrationS.map(AuthorizeIntegrationCreator),
        failureNotificationS,
        notLoggedInNotificationS,
        navigateS
    )

    return commands
}

/**
 * Each request id is paired with the latest token, and switchMapSingle disposes any pending call
 * when a newer id arrives, so only the latest answer is emitted. A missing token gives a
 * translated not-logged Failure without a call. Because ?: binds looser than the call chain,
 * observeOn applies only to that Failure branch.
 */
fun requestToken(
    requestTokenRequestS: Observable<Long>,
    tokenS: Observable<Optional<String>>,
    apiRequestToken: (String, Long) -> Single<RequestTokenResponse>,
    scheduler: Scheduler
): Observable<ApiResult<String>> = requestTokenRequestS
    .pairWithLatestFrom(tokenS)
    .switchMapSingle { (requestTokenId, optional) ->
        optional.value?.let {
            // onErrorReturn turns call errors into a result, so one failed call does not end the
            // stream for later requests.
            apiRequestToken(it, requestTokenId)
                .map(RequestTokenResponseToResult)
                .onErrorReturn(RequestTokenErrorToResult)
        } ?: Single.just<ApiResult<String>>(ApiResult.Failure(DI.translate(R.string.android_error_not_logged)))
            .observeOn(scheduler)
    }

/**
 * A ConnectIntegration event is combined with the latest token and the latest chosen integration
 * id. An event that arrives before both have emitted is dropped by withLatestFrom. An older
 * pending connect call is replaced by a newer one.
 */
fun connectIntegration(
    chosenIntegrationIdS: Observable<Long>,
    connectIntegrationRequestS: Observable<ConnectIntegration>,
    tokenS: Observable<Optional<String>>,
    apiConnectOAuth1Integration: (String, Long, String, String) -> Single<ConnectIntegrationResponse>,
    apiConnectOAuth2Integration: (String, Long, String) -> Single<ConnectIntegrationResponse>,
    scheduler: Scheduler
): Observable<ApiResult<EmptyResponse>> = connectIntegrationRequestS
    .withLatestFrom(tokenS, chosenIntegrationIdS, ConnectIntegrationTriple)
    .switchMapSingle { (integration, optional, integrationId) ->
        optional.value?.let {
            // OAuth1 sends the token and verifier, and OAuth2 sends only the code. Both answers go
            // through the same result mapping and error fallback.
            when (val params = integration.params) {
                is OAuthParameter.OAuth1 -> apiConnectOAuth1Integration(
                    it,
                    integrationId,
                    params.oauthToken,
                    params.oauthVerifier
                )
                is OAuthParameter.OAuth2 -> apiConnectOAuth2Integration(it, integrationId, params.oauthCode)
            }.map(ConnectIntegrationResponseToResult)
                .onErrorReturn(ConnectIntegrationFailure)
        } ?: Single.just<ApiResult<EmptyResponse>>(ApiResult.Failure(DI.translate(R.string.android_error_not_logged)))
            .observeOn(scheduler)
    }

/**
 * A successful response maps to the shared apiSuccessEmpty value, and any other response maps to a
 * Failure with the translated authentication error.
 */
internal val ConnectIntegrationResponse.asResult: ApiResult<EmptyResponse>
    get() = if (isSuccess) apiSuccessEmpty
    else ApiResult.Failure(DI.translate(R.string.android_error_authentication))

/**
 * The pair's second element is used as a nullable String token, so a null token yields the
 * not-logged Failure without a call. As in requestToken, observeOn applies only to that Failure.
 */
fun disconnectIntegration(
    disconnectIntegrationRequestS: Observable<DisconnectIntegration>,
    tokenS: Observable<Optional<String>>,
    apiDisconnectTrackingService: (String, Long) -> Single<EmptyResponse>,
    scheduler: Scheduler
): Observable<ApiResult<EmptyResponse>> =
    disconnectIntegrationRequestS.withLatestFrom(tokenS, DisconnectIntegrationPair)
        .switchMapSingle { (integration, token) ->
            token?.let {
                // The call uses the connection's trackingServiceConnectionId, which is not the
                // tracking service id.
                apiDisconnectTrackingService(it, integration.trackingServiceConnectionId)
                    .map(DisconnectIntegrationSuccess)
                    .onErrorReturn(DisconnectIntegrationFailure)
            } ?: Single.just<ApiResult<EmptyResponse>>(ApiResult.Failure(DI.translate(R.string.android_error_not_logged)))
                .observeOn(scheduler)
        }

/**
 * Resolves which service to load and emits the load result for the latest one. Example: choosing a
 * not-connected service X loads nothing. A connect success then re-emits that latest not-connected
 * choice and loads X, and a later dbChangeS reloads X.
 */
fun loadTrackingServiceWithConfigurations(
    chooseIntegrationS: Observable<ChooseIntegration>,
    connectIntegrationSuccessS: Observable<ApiResult.Success<EmptyResponse>>,
    dbLoadTrackingServiceWithConfigurations: (Long) -> Maybe<TrackingServiceWithConfigurations>,
    dbChangeS: Observable<Unit>
): Observable<DbLoadResult<TrackingServiceWithConfigurations>> {
    val chooseAvailableIntegrationS = chooseIntegrationS.filter(IsNotConnectedIntegrationPredicate)
    val chooseConnectedIntegrationS = chooseIntegrationS.filter(ChooseConnectedIntegration)
    // dbChangeS reuses the latest choice of either kind, so a change before any choice triggers no
    // load.
    val trackingServiceIdS = Observable.merge(
        connectIntegrationSuccessS.mapToLatestFrom(chooseAvailableIntegrationS),
        chooseConnectedIntegrationS,
        dbChangeS.mapToLatestFrom(chooseIntegrationS)
    )
    // switchMap drops a pending load when a new id arrives. A Maybe that completes empty emits
    // nothing, and load errors become DbLoadResult.Failure, so the stream stays alive.
    return trackingServiceIdS.map(TrackingServiceIdToLoad)
        .switchMap { id ->
            dbLoadTrackingServiceWithConfigurations(id)
                .toObservable()
                .map { DbLoadResult.Success(it) as DbLoadResult<TrackingServiceWithConfigurations> }
                .onErrorReturn { DbLoadResult.Failure(it) }
        }
}

/**
 * The apiSwitchConfiguration parameter receives apiUpdateActivityConfiguration. The token handling
 * is the same as in disconnectIntegration: a null token gives the not-logged Failure, and a newer
 * request replaces a pending one.
 */
fun switchConfiguration(
    switchConfigurationRequestS: Observable<SwitchConfiguration>,
    tokenS: Observable<Optional<String>>,
    apiSwitchConfiguration: (String, Long, Boolean) -> Single<EmptyResponse>,
    scheduler: Scheduler
): Observable<ApiResult<EmptyResponse>> =
    switchConfigurationRequestS.withLatestFrom(tokenS, SwitchConfigurationWithToken)
        .switchMapSingle { (configuration, token) ->
            token?.let {
                // Sends the configuration id with the turnOn flag that asks for the new state.
                apiSwitchConfiguration(it, configuration.id, configuration.turnOn)
                    .map(SwitchConfigurationSuccess)
                    .onErrorReturn(SwitchConfigurationFailure)
            } ?: Single.just<ApiResult<EmptyResponse>>(ApiResult.Failure(DI.translate(R.string.android_error_not_logged)))
                .observeOn(scheduler)
        }
