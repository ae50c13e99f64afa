/*
 * Groups charges by contractId, and each list keeps the input order. Contracts without charges get
 * no key.
 */
package com.talsatro.perfectgym.profile.contracts.details

import com.talsatro.perfectgym.data.ContractCharge

import io.reactivex.functions.Function

internal object GroupChargesByContractId : Function<List<ContractCharge>, Map<Long, List<ContractCharge>>> {

    override fun apply(charges: List<ContractCharge>): Map<Long, List<ContractCharge>> {
        return charges.groupBy { it.contractId }
    }
}
