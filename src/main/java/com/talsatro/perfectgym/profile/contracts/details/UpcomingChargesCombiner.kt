/*
 * Joins a successful payment status, the charges map and the payment link map into one triple,
 * keeping only the link whose key matches the status's contract id.
 */
package com.talsatro.perfectgym.profile.contracts.details

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.ContractCharge
import com.talsatro.perfectgym.data.ContractPaymentLink
import com.talsatro.perfectgym.data.ContractPaymentStatus

import io.reactivex.functions.Function3

import kotlin.Triple

internal object UpcomingChargesCombiner : Function3<ApiResult.Success<ContractPaymentStatus>, Map<Long, List<ContractCharge>>, Map<Long, ApiResult.Success<ContractPaymentLink>>, Triple<ApiResult.Success<ContractPaymentStatus>, Map<Long, List<ContractCharge>>, ApiResult.Success<ContractPaymentLink>?>> {
    override fun apply(
        status: ApiResult.Success<ContractPaymentStatus>,
        charges: Map<Long, List<ContractCharge>>,
        paymentLink: Map<Long, ApiResult.Success<ContractPaymentLink>>
    ) =
        Triple(status, charges, paymentLink[status.data.contractId])
}
