/*
 * Drops the original charges from the pair built by ChargesWithUpdatedStatus. It keeps only the
 * updated charges paired with their contract id for later steps.
 */
package com.talsatro.perfectgym.profile.contracts.details

import com.talsatro.perfectgym.data.ContractCharge
import io.reactivex.functions.Function

object PaidChargesSecond : Function<Pair<Map<Long, List<ContractCharge>>, Pair<Map<Long, List<ContractCharge>>, Long>>, Pair<Map<Long, List<ContractCharge>>, Long>> {
    override fun apply(it: Pair<Map<Long, List<ContractCharge>>, Pair<Map<Long, List<ContractCharge>>, Long>>): Pair<Map<Long, List<ContractCharge>>, Long> = it.second
}
