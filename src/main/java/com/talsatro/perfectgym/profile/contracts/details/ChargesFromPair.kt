/*
 * Reduces a pair of per-contract charges and a contract id to just the charges map, discarding the
 * id.
 */
package com.talsatro.perfectgym.profile.contracts.details

import com.talsatro.perfectgym.data.ContractCharge
import io.reactivex.functions.Function

object ChargesFromPair : Function<Pair<Map<Long, List<ContractCharge>>, Long>, Map<Long, List<ContractCharge>>> {
    override fun apply(it: Pair<Map<Long, List<ContractCharge>>, Long>): Map<Long, List<ContractCharge>> = it.first
}
