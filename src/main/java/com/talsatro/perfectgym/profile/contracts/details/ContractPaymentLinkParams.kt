/*
 * Builds the request params for generating a contract payment link from the selected charge ids
 * and a club id, adding a fixed return URL.
 */
package com.talsatro.perfectgym.profile.contracts.details

import com.talsatro.perfectgym.entitiesendpoint.requests.GenerateContractPaymentLinkParams
import io.reactivex.functions.BiFunction

object ContractPaymentLinkParams :
        BiFunction<List<Long>, Long, GenerateContractPaymentLinkParams> {
    /**
     * The argument order differs from the constructor order: the club id comes first there, then
     * the URL, then the charge ids.
     */
    override fun apply(chargesIds: List<Long>, clubId: Long): GenerateContractPaymentLinkParams =
            GenerateContractPaymentLinkParams(clubId, GENERATE_PAYMENT_LINK_RETURN_URL, chargesIds)


}

/**
 * This return URL is passed with every generated link request built here.
 */
const val GENERATE_PAYMENT_LINK_RETURN_URL: String = "pgg-00000000-0000-0000-0000-000000000000://payment.finished/contract"
