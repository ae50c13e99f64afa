/*
 * Wraps welcomeModelImpl in a singleton Function2 object, so the welcome screen model can be
 * passed as a value.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.welcome.Welcome
import com.talsatro.perfectgym.welcome.welcomeModelImpl

import io.reactivex.Observable

object WelcomeModelRef
    : Function2<AppModelOutput, Observable<Welcome.Event>, Pair<Observable<Welcome.State>, Observable<AppEvent>>> {
    // Forwards both arguments unchanged and returns the function's Welcome.State and AppEvent
    // streams.
    override fun invoke(p1: AppModelOutput, p2: Observable<Welcome.Event>) = welcomeModelImpl(p1, p2)
}
