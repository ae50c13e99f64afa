/*
 * Maps a successful payment-status result to Unit, dropping its data so only the fact of an
 * emission reaches downstream.
 */
package com.talsatro.perfectgym.profile.products

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.ProductPaymentStatus
import io.reactivex.functions.Function

internal object ProductStatusSuccessIgnorer :
    Function<ApiResult.Success<ProductPaymentStatus>, Unit> {
    override fun apply(t: ApiResult.Success<ProductPaymentStatus>) {
    }
}
