/*
 * For each contract, keeps only the charges whose toPay amount is above zero.
 */
package com.talsatro.perfectgym.profile.contracts.details

import com.talsatro.perfectgym.data.ContractCharge

import io.reactivex.functions.Function

import java.math.BigDecimal

internal object ChargesToPayByContract : Function<Map<Long, List<ContractCharge>>, Map<Long, List<ContractCharge>>> {

    override fun apply(chargesByContract: Map<Long, List<ContractCharge>>): Map<Long, List<ContractCharge>> {
        // Every contract key is kept, so a contract whose charges all have toPay at or below zero
        // maps to an empty list.
        return chargesByContract
                .map { (contractId, charges) ->
                    contractId to charges.filter { it.toPay > BigDecimal.ZERO }
                }
                .toMap()
    }
}
