/*
 * Turns a Unit signal into an RxJava event carrying the device push token, read from the messaging
 * service when each signal arrives.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.services.PerfectGymFirebaseMessagingService

import io.reactivex.functions.Function

import kotlin.Unit

internal object FirebaseTokenEventMapper : Function<Unit, AppEvent.System.NewDeviceToken> {

    override fun apply(it: Unit): AppEvent.System.NewDeviceToken {
        // The token is read on every apply call, so each emission carries whatever value is stored
        // at that moment.
        return AppEvent.System.NewDeviceToken(PerfectGymFirebaseMessagingService.firebaseToken)
    }
}
