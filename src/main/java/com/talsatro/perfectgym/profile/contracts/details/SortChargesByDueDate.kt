/*
 * Sorts each contract's charges by dueDate and leaves the contract keys unchanged.
 */
package com.talsatro.perfectgym.profile.contracts.details

import com.talsatro.perfectgym.data.ContractCharge

import io.reactivex.functions.Function

internal object SortChargesByDueDate : Function<Map<Long, List<ContractCharge>>, Map<Long, List<ContractCharge>>> {

    override fun apply(contractsWithCharges: Map<Long, List<ContractCharge>>): Map<Long, List<ContractCharge>> {
        // sortedBy is stable, so charges with equal due dates keep their relative order, and the
        // natural ordering of dueDate decides everything else.
        return contractsWithCharges
                .map { (contractId, charges) ->
                    contractId to charges.sortedBy { it.dueDate }
                }
                .toMap()
    }
}
