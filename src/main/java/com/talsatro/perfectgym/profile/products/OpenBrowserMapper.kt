/*
 * Turns a successful payment-link response into an OpenBrowser command that carries the returned
 * payment link; the other response fields are not used.
 */
package com.talsatro.perfectgym.profile.products

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.OpenBrowser
import com.talsatro.perfectgym.data.ProductPaymentLink

import io.reactivex.functions.Function

internal object OpenBrowserMapper : Function<ApiResult.Success<ProductPaymentLink>, OpenBrowser> {

    override fun apply(it: ApiResult.Success<ProductPaymentLink>) = OpenBrowser(it.data.paymentLink)

}
