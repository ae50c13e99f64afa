/*
 * Wraps any Throwable in a failed ApiResult, so a payment link error can be emitted as an ordinary
 * result value.
 */
package com.talsatro.perfectgym.profile.contracts.details

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.ContractPaymentLink
import io.reactivex.functions.Function

object ThrowableToFailure : Function<Throwable, ApiResult<ContractPaymentLink>> {
    override fun apply(it: Throwable): ApiResult<ContractPaymentLink> = ApiResult.Failure(it)
}
