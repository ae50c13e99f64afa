/*
 * Passes only payment-status results whose status is Failed or InProgress. Any other status,
 * Succeed included, is filtered out, so those results are not updated through this branch.
 */
package com.talsatro.perfectgym.profile.products

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.PaymentStatus
import com.talsatro.perfectgym.data.ProductPaymentStatus

import io.reactivex.functions.Predicate

internal object PaymentsToUpdateFilter : Predicate<ApiResult.Success<ProductPaymentStatus>> {

    override fun test(it: ApiResult.Success<ProductPaymentStatus>): Boolean =
        it.data.paymentStatus == PaymentStatus.Failed || it.data.paymentStatus == PaymentStatus.InProgress

}
