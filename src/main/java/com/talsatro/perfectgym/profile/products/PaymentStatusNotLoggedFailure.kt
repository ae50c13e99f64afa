/*
 * Replaces a Long emission with a payment-status failure that carries the translated not-logged
 * error message.
 */
package com.talsatro.perfectgym.profile.products

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.ProductPaymentStatus
import io.reactivex.functions.Function

internal object PaymentStatusNotLoggedFailure :
    Function<Long, ApiResult.Failure<ProductPaymentStatus>> {
    /**
     * The Long value is never read, so every emission produces the same failure.
     */
    override fun apply(t: Long): ApiResult.Failure<ProductPaymentStatus> {
        return ApiResult.Failure(DI.translate(R.string.android_error_not_logged))
    }
}
