/*
 * Turns an error on the retry-payment path into ApiResult.Failure for a payment link, so the error
 * is emitted as a value instead of ending the stream.
 */
package com.talsatro.perfectgym.profile.products

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.ProductPaymentLink
import io.reactivex.functions.Function

internal object RetryPaymentLinkErrorMapper :
    Function<Throwable, ApiResult<ProductPaymentLink>> {
    override fun apply(error: Throwable): ApiResult<ProductPaymentLink> = ApiResult.Failure<ProductPaymentLink>(error)
}
