/*
 * Takes previousPaymentId from a successful payment-link response and passes it through
 * getOptional. The result is an Optional<String>, used in place of the raw field, which identifies
 * the earlier payment being retried.
 */
package com.talsatro.perfectgym.profile.products

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.ProductPaymentLink
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.getOptional

import io.reactivex.functions.Function

internal object RetriedPaymentIdMapper :
    Function<ApiResult.Success<ProductPaymentLink>, Optional<String>> {

    override fun apply(it: ApiResult.Success<ProductPaymentLink>) = getOptional(it.data.previousPaymentId)

}
