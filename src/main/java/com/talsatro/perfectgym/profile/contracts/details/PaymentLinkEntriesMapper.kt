/*
 * Exposes the entry set of a payment link map keyed by contract id, keeping both keys and values
 * for later steps such as sorting.
 */
package com.talsatro.perfectgym.profile.contracts.details

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.ContractPaymentLink

import io.reactivex.functions.Function

internal object PaymentLinkEntriesMapper : Function<Map<Long, ApiResult.Success<ContractPaymentLink>>, Set<Map.Entry<Long, ApiResult.Success<ContractPaymentLink>>>> {
    override fun apply(it: Map<Long, ApiResult.Success<ContractPaymentLink>>) = it.entries
}
