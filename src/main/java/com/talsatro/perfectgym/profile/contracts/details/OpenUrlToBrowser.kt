/*
 * Turns a successful payment-link result into an OpenBrowser request that carries the link's
 * paymentLink. The input type accepts only Success results, so failed results can never reach this
 * mapping.
 */
package com.talsatro.perfectgym.profile.contracts.details

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.ContractPaymentLink
import com.talsatro.perfectgym.data.OpenBrowser

import io.reactivex.functions.Function

internal object OpenUrlToBrowser : Function<ApiResult.Success<ContractPaymentLink>, OpenBrowser> {
    override fun apply(t: ApiResult.Success<ContractPaymentLink>) =
        OpenBrowser(t.data.paymentLink)
}
