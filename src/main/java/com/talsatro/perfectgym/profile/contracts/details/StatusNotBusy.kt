/*
 * Maps any payment-status result to false, whether it is a success or a failure.
 */
package com.talsatro.perfectgym.profile.contracts.details

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.ContractPaymentStatus

import io.reactivex.functions.Function

internal object StatusNotBusy : Function<ApiResult<ContractPaymentStatus>, Boolean> {

    override fun apply(paymentStatus: ApiResult<ContractPaymentStatus>): Boolean {
        return false
    }
}
