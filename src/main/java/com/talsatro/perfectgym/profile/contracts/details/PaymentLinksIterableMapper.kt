/*
 * Returns the same list, now typed as Iterable, so a list of payment link results can be fed to
 * operators that expect an Iterable.
 */
package com.talsatro.perfectgym.profile.contracts.details

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.ContractPaymentLink

import io.reactivex.functions.Function

internal object PaymentLinksIterableMapper : Function<List<ApiResult.Success<ContractPaymentLink>>, Iterable<ApiResult.Success<ContractPaymentLink>>> {
    override fun apply(it: List<ApiResult.Success<ContractPaymentLink>>) = it
}
