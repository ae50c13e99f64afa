/*
 * Combines a fetched PaymentStatus with the pending order it was requested for into a successful
 * ProductPaymentStatus result.
 */
package com.talsatro.perfectgym.profile.products

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.PaymentStatus
import com.talsatro.perfectgym.data.PendingOrder
import com.talsatro.perfectgym.data.ProductPaymentStatus
import io.reactivex.functions.Function

internal class PaymentStatusSuccessMapper(private val pendingOrder: PendingOrder) :
    Function<PaymentStatus, ApiResult<ProductPaymentStatus>> {
    /**
     * The payment id comes from the order held by this instance, not from the response. Each
     * mapper must therefore be built for the order whose status it maps.
     */
    override fun apply(paymentStatus: PaymentStatus): ApiResult<ProductPaymentStatus> =
        ApiResult.Success(ProductPaymentStatus(pendingOrder.paymentId, paymentStatus))
}
