/*
 * Converts any Throwable into an ApiResult.Failure that holds it, so an error can be passed on as
 * an ordinary contract payment status result.
 */
package com.talsatro.perfectgym.profile.contracts.details

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.ContractPaymentStatus

import io.reactivex.functions.Function

internal object ErrorToFailureMapper : Function<Throwable, ApiResult<ContractPaymentStatus>> {
    override fun apply(it: Throwable): ApiResult<ContractPaymentStatus> = ApiResult.Failure(it)
}
