/*
 * Filters pairs of a payment link result and an Optional string, passing only the pairs whose
 * Optional reports isNotNull, so pairs without a value are dropped.
 */
package com.talsatro.perfectgym.profile.contracts.details

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.ContractPaymentLink
import com.talsatro.perfectgym.util.Optional

import io.reactivex.functions.Predicate

internal object PaymentLinkNotNullPredicate : Predicate<Pair<ApiResult.Success<ContractPaymentLink>, Optional<String?>>> {
    override fun test(it: Pair<ApiResult.Success<ContractPaymentLink>, Optional<String?>>) =
        it.second.isNotNull()
}
