/*
 * Turns a PaymentStatus into a successful ContractPaymentStatus by attaching the payment id and
 * the contract id of the payment link result given at construction.
 */
package com.talsatro.perfectgym.profile.contracts.details

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.ContractPaymentLink
import com.talsatro.perfectgym.data.ContractPaymentStatus
import com.talsatro.perfectgym.data.PaymentStatus

import io.reactivex.functions.Function

internal class PaymentStatusResultMapper(private val result: ApiResult.Success<ContractPaymentLink>) : Function<PaymentStatus, ApiResult<ContractPaymentStatus>> {
    override fun apply(it: PaymentStatus): ApiResult<ContractPaymentStatus> =
        ApiResult.Success(ContractPaymentStatus(result.data.paymentId, it, result.data.contractId))
}
