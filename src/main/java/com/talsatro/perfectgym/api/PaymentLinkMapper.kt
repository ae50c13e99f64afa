/*
 * Maps a GeneratePaymentLinkGoApiResult to GeneratePaymentLinkResponse by forwarding to
 * asGeneratePaymentLinkResult; the object keeps no state between calls.
 */
package com.talsatro.perfectgym.api

import com.talsatro.perfectgym.data.GeneratePaymentLinkResponse
import com.talsatro.perfectgym.entitiesendpoint.responses.GeneratePaymentLinkGoApiResult

internal object PaymentLinkMapper : (GeneratePaymentLinkGoApiResult) -> GeneratePaymentLinkResponse {
    override fun invoke(result: GeneratePaymentLinkGoApiResult): GeneratePaymentLinkResponse = result.asGeneratePaymentLinkResult()
}
