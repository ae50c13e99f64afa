/*
 * Bundles the link request params, an optional token string and a contract id into one Triple, so
 * a combined stream can hand all three to one later step.
 */
package com.talsatro.perfectgym.profile.contracts.details

import com.talsatro.perfectgym.entitiesendpoint.requests.GenerateContractPaymentLinkParams
import com.talsatro.perfectgym.util.Optional
import io.reactivex.functions.Function3

object PaymentLinkTriple :
        Function3<GenerateContractPaymentLinkParams, Optional<String>, Long, Triple<GenerateContractPaymentLinkParams, Optional<String>, Long>> {
    /**
     * The token stays wrapped in Optional here, and the consumer handles the case where it is
     * absent.
     */
    override fun apply(params: GenerateContractPaymentLinkParams, token: Optional<String>, contractId: Long): Triple<GenerateContractPaymentLinkParams, Optional<String>, Long> =
            Triple(params, token, contractId)
}
