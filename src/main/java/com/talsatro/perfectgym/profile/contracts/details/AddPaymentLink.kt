/*
 * Adds a successful payment-link result to a map keyed by contract id and returns a new map.
 */
package com.talsatro.perfectgym.profile.contracts.details

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.ContractPaymentLink

import io.reactivex.functions.BiFunction

internal object AddPaymentLink : BiFunction<ApiResult.Success<ContractPaymentLink>, Map<Long, ApiResult.Success<ContractPaymentLink>>, Map<Long, ApiResult.Success<ContractPaymentLink>>> {

    override fun apply(paymentLink: ApiResult.Success<ContractPaymentLink>, contractIdToPaymentLink: Map<Long, ApiResult.Success<ContractPaymentLink>>): Map<Long, ApiResult.Success<ContractPaymentLink>> {
        // The key is the link's own contractId, so an existing entry for that contract is
        // replaced; the input map stays unchanged.
        return contractIdToPaymentLink + (paymentLink.data.contractId to paymentLink)
    }
}
