/*
 * Unpacks a status, charges and link triple and hands its parts to doRefresh, which yields a
 * charges map keyed by Long.
 */
package com.talsatro.perfectgym.profile.contracts.details

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.ContractCharge
import com.talsatro.perfectgym.data.ContractPaymentLink
import com.talsatro.perfectgym.data.ContractPaymentStatus

import io.reactivex.functions.Function

import kotlin.Triple

internal object OutstandingChargesMapper : Function<Triple<ApiResult.Success<ContractPaymentStatus>, Map<Long, List<ContractCharge>>, ApiResult.Success<ContractPaymentLink>?>, Map<Long, List<ContractCharge>>> {
    override fun apply(triple: Triple<ApiResult.Success<ContractPaymentStatus>, Map<Long, List<ContractCharge>>, ApiResult.Success<ContractPaymentLink>?>) =
        with(triple) {
            // doRefresh takes its arguments in the order charges, link, status. third!! throws
            // NullPointerException when the link is null, so the triples should first pass a
            // non-null link check such as OutstandingChargesPredicate.
            doRefresh(second, third!!, first)
        }
}
