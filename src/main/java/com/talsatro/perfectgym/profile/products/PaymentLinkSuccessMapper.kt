/*
 * Builds a successful payment-link result from the link response and the request params it was
 * made with.
 */
package com.talsatro.perfectgym.profile.products

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.GeneratePaymentLinkResponse
import com.talsatro.perfectgym.data.ProductPaymentLink
import com.talsatro.perfectgym.entitiesendpoint.requests.GenerateProductsPaymentLinkParams
import io.reactivex.functions.Function

internal class PaymentLinkSuccessMapper(private val params: GenerateProductsPaymentLinkParams) :
    Function<GeneratePaymentLinkResponse, ApiResult<ProductPaymentLink>> {
    /**
     * The link URL and payment id come from the response. The product id comes from the params.
     */
    override fun apply(response: GeneratePaymentLinkResponse): ApiResult<ProductPaymentLink> = ApiResult.Success(
        ProductPaymentLink(
            paymentLink = response.url,
            paymentId = response.paymentId,
            productId = params.products.keys.toList()[0].toLong()
        )
    )
}
