/*
 * Discards the EmptyResponse from a resend-email call and always returns the shared
 * apiSuccessEmpty as the CallResult; ResendEmailErrorToResult covers errors.
 */
package com.talsatro.perfectgym.auth

import com.talsatro.perfectgym.appresult.CallResult
import com.talsatro.perfectgym.appresult.apiSuccessEmpty
import com.talsatro.perfectgym.data.EmptyResponse
import io.reactivex.functions.Function

internal object ResendEmailSuccessToResult : Function<EmptyResponse, CallResult> {

    override fun apply(it: EmptyResponse): CallResult = apiSuccessEmpty
}
