/*
 * Ignores the CallFailure's details and returns the android_no_email_address string resource,
 * translated through DI.translate on every call.
 */
package com.talsatro.perfectgym.auth

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.appresult.CallFailure
import io.reactivex.functions.Function

internal object NoEmailMessage : Function<CallFailure, String> {

    override fun apply(it: CallFailure) = DI.translate(R.string.android_no_email_address)
}
