/*
 * Makes the same updateInProgress call as OutstandingChargesInProgressCombine, applied here to
 * upcoming charges. apply takes the links first and the charges second, uses the per-contract
 * charge map as receiver, and returns its result directly.
 */
package com.talsatro.perfectgym.profile.contracts.details

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.ContractCharge
import com.talsatro.perfectgym.data.ContractPaymentLink

import io.reactivex.functions.BiFunction

internal object UpcomingChargesInProgressCombine :
    BiFunction<Map<Long, ApiResult.Success<ContractPaymentLink>>, Map<Long, List<ContractCharge>>, Map<Long, List<ContractCharge>>> {
    override fun apply(
        paymentLinks: Map<Long, ApiResult.Success<ContractPaymentLink>>,
        charges: Map<Long, List<ContractCharge>>
    ) = charges.updateInProgress(paymentLinks)
}
