/*
 * Exposes registrationModelImpl as a singleton Function2 value, so the registration screen model
 * can be passed around like any other screen model.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.registration.Registration
import com.talsatro.perfectgym.registration.registrationModelImpl

import io.reactivex.Observable

object RegistrationModelRef
    : Function2<AppModelOutput, Observable<Registration.Event>, Pair<Observable<Registration.State>, Observable<AppEvent>>> {
    // Both arguments are forwarded unchanged, and the inferred return type must match the declared
    // Pair of state and AppEvent streams.
    override fun invoke(p1: AppModelOutput, p2: Observable<Registration.Event>) = registrationModelImpl(p1, p2)
}
