/*
 * Maps a contract id to a failed ApiResult carrying the translated not-logged-in error text. The
 * id value itself is not used.
 */
package com.talsatro.perfectgym.profile.contracts.details

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.ContractPaymentLink
import io.reactivex.functions.Function

object NotLoggedFailure : Function<Long, ApiResult.Failure<ContractPaymentLink>> {
    override fun apply(it: Long): ApiResult.Failure<ContractPaymentLink> =
            ApiResult.Failure(DI.translate(R.string.android_error_not_logged))
}
