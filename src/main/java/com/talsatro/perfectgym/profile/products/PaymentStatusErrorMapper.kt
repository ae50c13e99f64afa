/*
 * Wraps a stream error in ApiResult.Failure for a payment status, so an error handler emits a
 * result rather than ending the stream with the error.
 */
package com.talsatro.perfectgym.profile.products

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.ProductPaymentStatus
import io.reactivex.functions.Function

internal object PaymentStatusErrorMapper : Function<Throwable, ApiResult<ProductPaymentStatus>> {
    override fun apply(error: Throwable): ApiResult<ProductPaymentStatus> = ApiResult.Failure<ProductPaymentStatus>(error)
}
