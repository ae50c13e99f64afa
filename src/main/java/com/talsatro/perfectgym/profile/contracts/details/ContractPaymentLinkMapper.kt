/*
 * Turns a payment link response into a successful ApiResult that carries a ContractPaymentLink.
 */
package com.talsatro.perfectgym.profile.contracts.details

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.ContractPaymentLink
import com.talsatro.perfectgym.data.GeneratePaymentLinkResponse
import com.talsatro.perfectgym.entitiesendpoint.requests.GenerateContractPaymentLinkParams
import io.reactivex.functions.Function

class ContractPaymentLinkMapper(private val params: GenerateContractPaymentLinkParams, private val selectedContractId: Long) : Function<GeneratePaymentLinkResponse, ApiResult<ContractPaymentLink>> {
    /**
     * The URL and payment id come from the response. The charge ids come from the request params
     * given to the constructor, and the contract id comes from the constructor too, so the link
     * records what was requested.
     */
    override fun apply(it: GeneratePaymentLinkResponse): ApiResult<ContractPaymentLink> =
            ApiResult.Success(ContractPaymentLink(it.url, it.paymentId, params.contractChargesIds, selectedContractId))
}
