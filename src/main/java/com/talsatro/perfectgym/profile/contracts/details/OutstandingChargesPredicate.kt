/*
 * Accepts a status, charges and link triple only when its link is present, for example a triple
 * from OutstandingChargesCombiner whose lookup found a link for the contract.
 */
package com.talsatro.perfectgym.profile.contracts.details

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.ContractCharge
import com.talsatro.perfectgym.data.ContractPaymentLink
import com.talsatro.perfectgym.data.ContractPaymentStatus

import io.reactivex.functions.Predicate

import kotlin.Triple

internal object OutstandingChargesPredicate : Predicate<Triple<ApiResult.Success<ContractPaymentStatus>, Map<Long, List<ContractCharge>>, ApiResult.Success<ContractPaymentLink>?>> {
    override fun test(
        it: Triple<ApiResult.Success<ContractPaymentStatus>, Map<Long, List<ContractCharge>>, ApiResult.Success<ContractPaymentLink>?>
    ) =
        it.third != null
}
