/*
 * Wraps resetPasswordModelImpl in a singleton Function2 object, so the reset-password screen model
 * can be supplied as a value.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.login.resetPassword.ResetPassword
import com.talsatro.perfectgym.login.resetPassword.resetPasswordModelImpl

import io.reactivex.Observable

object ResetPasswordModelRef
    : Function2<AppModelOutput, Observable<ResetPassword.Event>, Pair<Observable<ResetPassword.State>, Observable<AppEvent>>> {
    // The app model output and the event stream pass straight through, and the function's result
    // is returned as the state and AppEvent streams.
    override fun invoke(p1: AppModelOutput, p2: Observable<ResetPassword.Event>) = resetPasswordModelImpl(p1, p2)
}
