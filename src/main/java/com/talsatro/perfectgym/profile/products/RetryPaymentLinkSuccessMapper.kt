/*
 * Builds a successful payment-link result for a retried payment from the link response plus the
 * params and previous payment id that RetryPaymentToParams pairs together.
 */
package com.talsatro.perfectgym.profile.products

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.GeneratePaymentLinkResponse
import com.talsatro.perfectgym.data.ProductPaymentLink
import com.talsatro.perfectgym.entitiesendpoint.requests.GeneratePaymentLinkParams
import io.reactivex.functions.Function

internal class RetryPaymentLinkSuccessMapper(
    private val paramsWithPreviousPaymentId: Pair<GeneratePaymentLinkParams, String>
) :
    Function<GeneratePaymentLinkResponse, ApiResult<ProductPaymentLink>> {
    override fun apply(response: GeneratePaymentLinkResponse): ApiResult<ProductPaymentLink> = ApiResult.Success(
        ProductPaymentLink(
            paymentLink = response.url,
            paymentId = response.paymentId,
            productId = paramsWithPreviousPaymentId.first.products?.keys?.toList()?.get(0)?.toLong()!!,
            previousPaymentId = paramsWithPreviousPaymentId.second
        )
    )
}
