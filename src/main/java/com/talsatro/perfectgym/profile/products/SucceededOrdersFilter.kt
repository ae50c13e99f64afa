/*
 * Keeps only payment-status results that report Succeed. Results that are Failed or InProgress are
 * dropped here and handled by PaymentsToUpdateFilter instead.
 */
package com.talsatro.perfectgym.profile.products

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.PaymentStatus
import com.talsatro.perfectgym.data.ProductPaymentStatus

import io.reactivex.functions.Predicate

internal object SucceededOrdersFilter : Predicate<ApiResult.Success<ProductPaymentStatus>> {

    override fun test(it: ApiResult.Success<ProductPaymentStatus>): Boolean =
        it.data.paymentStatus == PaymentStatus.Succeed

}
