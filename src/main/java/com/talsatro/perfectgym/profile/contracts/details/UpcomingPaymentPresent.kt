/*
 * Acts as a plain Kotlin predicate that reports whether an optional successful payment link result
 * holds a value. It has the same body as OutstandingPaymentPresent.
 */
package com.talsatro.perfectgym.profile.contracts.details

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.ContractPaymentLink
import com.talsatro.perfectgym.util.Optional

object UpcomingPaymentPresent : (Optional<ApiResult.Success<ContractPaymentLink>>) -> Boolean {
    override fun invoke(optional: Optional<ApiResult.Success<ContractPaymentLink>>): Boolean =
            optional.isNotNull()
}
