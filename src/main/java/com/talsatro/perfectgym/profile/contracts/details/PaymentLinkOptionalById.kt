/*
 * Looks up a contract's payment link in the map keyed by contract id and passes the result to
 * getOptional. The lookup is null when the contract has no entry.
 */
package com.talsatro.perfectgym.profile.contracts.details

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.ContractPaymentLink
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.getOptional

import io.reactivex.functions.BiFunction

internal object PaymentLinkOptionalById : BiFunction<Long, Map<Long, ApiResult.Success<ContractPaymentLink>>, Optional<ApiResult.Success<ContractPaymentLink>>> {

    override fun apply(contractId: Long, contractIdToPaymentLink: Map<Long, ApiResult.Success<ContractPaymentLink>>): Optional<ApiResult.Success<ContractPaymentLink>> {
        // Indexing a Kotlin map gives null for a missing key instead of throwing.
        return contractIdToPaymentLink[contractId].getOptional()
    }
}
