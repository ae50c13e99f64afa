/*
 * Passes only the contract payment statuses whose paymentStatus is anything other than
 * PaymentStatus.Unknown.
 */
package com.talsatro.perfectgym.profile.contracts.details

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.ContractPaymentStatus
import com.talsatro.perfectgym.data.PaymentStatus

import io.reactivex.functions.Predicate

internal object RefreshPaymentStatusPredicate : Predicate<ApiResult.Success<ContractPaymentStatus>> {
    override fun test(it: ApiResult.Success<ContractPaymentStatus>) = it.data.paymentStatus != PaymentStatus.Unknown
}
