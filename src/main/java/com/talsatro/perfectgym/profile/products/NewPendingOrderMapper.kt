/*
 * Creates the pending-order record that is stored once a payment link has been generated. The
 * payment and product ids come from the API result, and the order time and company id come from
 * the paired values.
 */
package com.talsatro.perfectgym.profile.products

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.DbPendingOrder
import com.talsatro.perfectgym.data.PaymentStatus
import com.talsatro.perfectgym.data.ProductPaymentLink

import io.reactivex.functions.Function

import org.threeten.bp.Instant

internal object NewPendingOrderMapper :
    Function<Pair<ApiResult.Success<ProductPaymentLink>, Pair<Instant, Long>>, DbPendingOrder> {

    override fun apply(pair: Pair<ApiResult.Success<ProductPaymentLink>, Pair<Instant, Long>>): DbPendingOrder {
        // The inner pair is read by position: first is the order Instant, second the company id.
        // Each new record starts as InProgress with a null error.
        val (success, timeWithCompanyId) = pair
        return DbPendingOrder(
            paymentId = success.data.paymentId,
            productId = success.data.productId,
            status = PaymentStatus.InProgress,
            orderDate = timeWithCompanyId.first,
            companyId = timeWithCompanyId.second,
            error = null
        )
    }

}
