/*
 * Maps each ApiResult of ContractPaymentLink to false without inspecting it. Success and
 * non-success results alike give a busy value of false.
 */
package com.talsatro.perfectgym.profile.contracts.details

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.ContractPaymentLink

import io.reactivex.functions.Function

internal object IsBusyOnPaymentLink : Function<ApiResult<ContractPaymentLink>, Boolean> {
    override fun apply(t: ApiResult<ContractPaymentLink>) = false
}
