/*
 * Looks up the successful payment-link result stored under a contract id and wraps the lookup in
 * an Optional.
 */
package com.talsatro.perfectgym.profile.contracts.details

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.ContractPaymentLink
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.getOptional

import io.reactivex.functions.BiFunction

internal object OpenUrlPaymentLinkCombine :
    BiFunction<Map<Long, ApiResult.Success<ContractPaymentLink>>, Long, Optional<ApiResult.Success<ContractPaymentLink>>> {
    override fun apply(
        paymentLinks: Map<Long, ApiResult.Success<ContractPaymentLink>>,
        contractId: Long
    ) = getOptional(paymentLinks[contractId])
}
