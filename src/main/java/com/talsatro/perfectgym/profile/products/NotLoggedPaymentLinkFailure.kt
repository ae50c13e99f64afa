/*
 * Replaces a Long emission with a payment-link failure that carries the translated not-logged
 * error message.
 */
package com.talsatro.perfectgym.profile.products

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.ProductPaymentLink
import io.reactivex.functions.Function

internal object NotLoggedPaymentLinkFailure :
    Function<Long, ApiResult.Failure<ProductPaymentLink>> {
    /**
     * The Long argument is ignored, so every input maps to the same failure and message.
     */
    override fun apply(t: Long): ApiResult.Failure<ProductPaymentLink> {
        return ApiResult.Failure(DI.translate(R.string.android_error_not_logged))
    }
}
