/*
 * Wraps resetPasswordSuccessModelImpl in a singleton Function2 object, so the screen model shown
 * after a password reset can be passed as a value.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.login.resetPasswordSuccess.ResetPasswordSuccess
import com.talsatro.perfectgym.login.resetPasswordSuccess.resetPasswordSuccessModelImpl

import io.reactivex.Observable

object ResetPasswordSuccessModelRef
    : Function2<AppModelOutput, Observable<ResetPasswordSuccess.Event>,
        Pair<Observable<ResetPasswordSuccess.State>, Observable<AppEvent>>> {
    // Both inputs are forwarded as they are, and the function's Pair of state and AppEvent streams
    // is returned unchanged.
    override fun invoke(p1: AppModelOutput, p2: Observable<ResetPasswordSuccess.Event>) = resetPasswordSuccessModelImpl(p1, p2)
}
