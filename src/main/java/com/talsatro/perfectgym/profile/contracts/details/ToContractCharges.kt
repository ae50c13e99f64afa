/*
 * Converts a list of database charge rows into ContractCharge values by calling the
 * toContractCharges extension on the whole list.
 */
package com.talsatro.perfectgym.profile.contracts.details

import com.talsatro.perfectgym.data.ContractCharge
import com.talsatro.perfectgym.data.DbContractCharge

import io.reactivex.functions.Function

internal object ToContractCharges : Function<List<DbContractCharge>, List<ContractCharge>> {

    override fun apply(it: List<DbContractCharge>): List<ContractCharge> {
        return it.toContractCharges()
    }
}
