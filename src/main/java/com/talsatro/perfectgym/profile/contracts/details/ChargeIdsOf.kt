/*
 * Takes the charge id list out of a successful payment-link result, so a stream of links becomes a
 * stream of charge id lists.
 */
package com.talsatro.perfectgym.profile.contracts.details

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.ContractPaymentLink

import io.reactivex.functions.Function

internal object ChargeIdsOf : Function<ApiResult.Success<ContractPaymentLink>, List<Long>> {

    override fun apply(paymentLink: ApiResult.Success<ContractPaymentLink>): List<Long> {
        return paymentLink.data.chargesIds
    }
}
