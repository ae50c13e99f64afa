/*
 * Returns a copy of the contract-id-to-payment-link map without the given contract's entry. The
 * input map is not changed, and an id that is not in the map gives an equal map.
 */
package com.talsatro.perfectgym.profile.contracts.details

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.ContractPaymentLink

import io.reactivex.functions.BiFunction

internal object RemoveFailedPaymentLink : BiFunction<Long, Map<Long, ApiResult.Success<ContractPaymentLink>>, Map<Long, ApiResult.Success<ContractPaymentLink>>> {

    override fun apply(contractId: Long, contractIdToPaymentLink: Map<Long, ApiResult.Success<ContractPaymentLink>>): Map<Long, ApiResult.Success<ContractPaymentLink>> {
        return contractIdToPaymentLink - contractId
    }
}
