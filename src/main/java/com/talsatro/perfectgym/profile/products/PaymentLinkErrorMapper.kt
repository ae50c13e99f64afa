/*
 * Wraps a stream error in ApiResult.Failure for a payment link, so an error handler can emit a
 * result instead of ending the stream with the error.
 */
package com.talsatro.perfectgym.profile.products

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.ProductPaymentLink
import io.reactivex.functions.Function

internal object PaymentLinkErrorMapper : Function<Throwable, ApiResult<ProductPaymentLink>> {
    override fun apply(error: Throwable): ApiResult<ProductPaymentLink> = ApiResult.Failure<ProductPaymentLink>(error)
}
