/*
 * Keeps the device's push registration with the backend in step with the user session. A non-null
 * device token is registered when no registration id is known, or updated against the known id,
 * and a logout unregisters the current id. A BehaviorRelay holds that id: it is seeded from
 * oldRegistrationId and refed from successful register (new id) and unregister (cleared) results,
 * so how later tokens are routed depends on earlier call outcomes. Api calls go through
 * retryWithDelay on the given scheduler. Their failures, plus a fixed failure for a missing id,
 * become notify commands merged into one output with save-id and firebase-token commands.
 */
package com.talsatro.perfectgym.deviceregistration

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.appresult.CallFailure
import com.talsatro.perfectgym.appresult.Failure
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.EmptyResponse
import com.talsatro.perfectgym.data.RegisterDeviceResponse
import com.talsatro.perfectgym.data.RequestFirebaseToken
import com.talsatro.perfectgym.data.SaveDeviceTokenRegistrationId
import com.talsatro.perfectgym.data.mapToNotifyAppCommandS
import com.talsatro.perfectgym.entitiesendpoint.requests.FirebaseDeviceRegistrationParams
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.filterByOther
import com.talsatro.perfectgym.util.filterNotNull
import com.talsatro.perfectgym.util.mapToLatestFrom
import com.talsatro.perfectgym.util.optional
import com.talsatro.perfectgym.util.pairWithLatestFrom
import com.talsatro.perfectgym.util.retryWithDelay
import com.talsatro.perfectgym.util.shareEventsForever
import com.talsatro.perfectgym.util.shareStatesForever
import com.talsatro.perfectgym.util.subscribeForever
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.rxkotlin.ofType
import io.reactivex.rxkotlin.withLatestFrom
import io.reactivex.schedulers.Schedulers

/**
 * Emitted for each update request whose id is absent at combine time; isNotifiable is true, so it
 * joins the notify commands.
 */
private val invalidParametersFailure = object : Failure {
    override val message: String = "Incorrect registration id"
    override val throwable: IllegalStateException = IllegalStateException("Incorrect registration id")
    override val isNotifiable: Boolean = true
}

fun deviceRegistrationAppModel(
    userTokenS: Observable<Optional<String>>,
    logoutS: Observable<Unit>,
    oldRegistrationId: String? = null,
    deviceTokenAppEventS: Observable<AppEvent.System.NewDeviceToken>,
    apiRegisterDevice: (String, String) -> Single<RegisterDeviceResponse>,
    apiUpdateDeviceRegistration: (String, FirebaseDeviceRegistrationParams) -> Single<EmptyResponse>,
    apiUnregisterDevice: (String, String) -> Single<EmptyResponse>,
    scheduler: Scheduler = Schedulers.io()
): DeviceRegistrationAppModelOutput {

    // Only present user tokens pass; every api call below is combined with the latest of these.
    val sharedUserTokenS = userTokenS.filterNotNull().shareStatesForever()
    val deviceTokenOptionalS = deviceTokenAppEventS.map { it.token.optional }
    val sharedDeviceTokenS = deviceTokenOptionalS.filterNotNull().shareStatesForever()

    // Holds the current registration id; fed back with every new id obtained from the api
    val registrationIdRelay = BehaviorRelay.createDefault(oldRegistrationId.optional)

    // A token goes to registration when the relay holds no id, for example on a fresh install with
    // oldRegistrationId null; the update stream below takes the opposite predicate.
    val registerDeviceRequestS = sharedDeviceTokenS
        .filterByOther(registrationIdRelay) { it.value == null }

    val updateDeviceRegistrationRequestS = sharedDeviceTokenS
        .filterByOther(registrationIdRelay) { it.value != null }

    // On logout the relay's current id is taken; an empty id is dropped, so nothing is
    // unregistered.
    val logoutRequestS = logoutS
        .mapToLatestFrom(registrationIdRelay)
        .filterNotNull()

    val registerDeviceResultS = registerDevice(
        registerDeviceRequestS,
        sharedUserTokenS,
        apiRegisterDevice,
        scheduler
    ).shareEventsForever()

    // Each triple is (device token, user token, optional id), with the id read from the relay
    // again here. As with standard withLatestFrom, device tokens that arrive before the first user
    // token are dropped. The run splits the stream into a pair: unwrapped triples when an id is
    // present, raw ones when absent.
    val updateDeviceRegistrationParams = updateDeviceRegistrationRequestS
        .withLatestFrom(sharedUserTokenS, registrationIdRelay)
        .run {
            filter { it.third.isNotNull() }
                .map {
                    Triple(it.first, it.second, it.third.value!!)
                } to filter { it.third.isNull() }
        }

    val validUpdateDeviceRegistrationParamsS = updateDeviceRegistrationParams.first
    val invalidUpdateDeviceRegistrationParamsS = updateDeviceRegistrationParams.second

    val updateDeviceRegistrationResultS = updateDeviceRegistration(
        validUpdateDeviceRegistrationParamsS,
        apiUpdateDeviceRegistration,
        scheduler
    ).shareEventsForever()

    val unregisterDeviceResultS = unregisterDevice(
        logoutRequestS,
        sharedUserTokenS,
        apiUnregisterDevice,
        scheduler
    ).shareEventsForever()

    // A successful registration yields the api's id, and a successful unregister yields an empty
    // optional, so the next device token is registered anew.
    val newRegistrationIdS = Observable.merge(
        registerDeviceResultS.ofType<ApiResult.Success<RegisterDeviceResponse>>()
            .map { it.data.registrationId.optional },
        unregisterDeviceResultS.ofType<ApiResult.Success<EmptyResponse>>()
            .map { null.optional }
    ).shareEventsForever()

    val saveDeviceTokenRegistrationIdS = newRegistrationIdS
        .map { SaveDeviceTokenRegistrationId(it.value) }

    // Feeding results back into the relay means later tokens and logouts read the updated id.
    newRegistrationIdS.subscribeForever(registrationIdRelay)

    // Registration failures are selected as CallFailure, the other two result streams as Failure.
    val registerDeviceFailureS = registerDeviceResultS.ofType<CallFailure>()
    val unregisterDeviceFailureS = unregisterDeviceResultS.ofType<Failure>()
    val updateDeviceRegistrationFailureS = updateDeviceRegistrationResultS.ofType<Failure>()

    val invalidParametersFailureS = invalidUpdateDeviceRegistrationParamsS.map {
        invalidParametersFailure
    }

    val appCommandS = Observable.merge(
        registerDeviceFailureS,
        unregisterDeviceFailureS,
        updateDeviceRegistrationFailureS,
        invalidParametersFailureS
    ).mapToNotifyAppCommandS()

    // Each present user token also emits one RequestFirebaseToken command.
    val outputS = Observable.mergeArray(
        saveDeviceTokenRegistrationIdS,
        sharedUserTokenS.map { RequestFirebaseToken },
        appCommandS
    )

    return DeviceRegistrationAppModelOutput(
        outputS = outputS
    )
}

/**
 * Pairs each device token with a user token and swaps the pair, so the api gets the user token
 * first and the device token second, e.g. ("u1", "d1").
 */
internal fun registerDevice(
    registerRequestS: Observable<String>,
    userTokenS: Observable<String>,
    apiRegisterDevice: (String, String) -> Single<RegisterDeviceResponse>,
    scheduler: Scheduler
) = registerRequestS
    .pairWithLatestFrom(userTokenS)
    .map { it.second to it.first }
    .retryWithDelay(apiRegisterDevice, scheduler)

/**
 * The user token becomes the first api argument; the params are built from the device token, then
 * the id.
 */
internal fun updateDeviceRegistration(
    updateDeviceRegistrationParamsS: Observable<Triple<String, String, String>>,
    apiUpdateDeviceRegistration: (String, FirebaseDeviceRegistrationParams) -> Single<EmptyResponse>,
    scheduler: Scheduler
) = updateDeviceRegistrationParamsS
    .map {
        it.second to FirebaseDeviceRegistrationParams(
            it.first,
            it.third
        )
    }
    .retryWithDelay(apiUpdateDeviceRegistration, scheduler)

/**
 * Same shape as registerDevice, with the registration id in place of the device token: the api
 * gets (user token, id).
 */
internal fun unregisterDevice(
    unregisterRequestS: Observable<String>,
    userTokenS: Observable<String>,
    apiUnregisterDevice: (String, String) -> Single<EmptyResponse>,
    scheduler: Scheduler
) = unregisterRequestS
    .pairWithLatestFrom(userTokenS)
    .map { it.second to it.first }
    .retryWithDelay(apiUnregisterDevice, scheduler)
