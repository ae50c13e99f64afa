/*
 * Builds a new contract-id map without the given contract's payment link, with the same body as
 * RemoveFailedPaymentLink. An id that is not present leaves the result equal to the input.
 */
package com.talsatro.perfectgym.profile.contracts.details

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.ContractPaymentLink

import io.reactivex.functions.BiFunction

internal object RemovePaymentLink : BiFunction<Long, Map<Long, ApiResult.Success<ContractPaymentLink>>, Map<Long, ApiResult.Success<ContractPaymentLink>>> {

    override fun apply(contractId: Long, contractIdToPaymentLink: Map<Long, ApiResult.Success<ContractPaymentLink>>): Map<Long, ApiResult.Success<ContractPaymentLink>> {
        return contractIdToPaymentLink - contractId
    }
}
