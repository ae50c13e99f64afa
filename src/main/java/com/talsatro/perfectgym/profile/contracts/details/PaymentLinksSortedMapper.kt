/*
 * Drops the map keys and orders the payment link results by their contractId in ascending order.
 */
package com.talsatro.perfectgym.profile.contracts.details

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.ContractPaymentLink

import io.reactivex.functions.Function

internal object PaymentLinksSortedMapper : Function<Set<Map.Entry<Long, ApiResult.Success<ContractPaymentLink>>>, List<ApiResult.Success<ContractPaymentLink>>> {
    override fun apply(set: Set<Map.Entry<Long, ApiResult.Success<ContractPaymentLink>>>) =
        set.map { it.value }
            .sortedBy { it.data.contractId }
}
