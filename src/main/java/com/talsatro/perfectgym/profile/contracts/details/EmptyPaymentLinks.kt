/*
 * Ignores the account details it receives and always returns an empty map from contract id to
 * payment link. This is the same map shape that AddPaymentLink and the remove functions take and
 * return.
 */
package com.talsatro.perfectgym.profile.contracts.details

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.ContractPaymentLink
import com.talsatro.perfectgym.data.RemoteAccountDetails

import io.reactivex.functions.Function

internal object EmptyPaymentLinks : Function<RemoteAccountDetails, Map<Long, ApiResult.Success<ContractPaymentLink>>> {

    override fun apply(remoteAccountDetails: RemoteAccountDetails): Map<Long, ApiResult.Success<ContractPaymentLink>> {
        return emptyMap()
    }
}
