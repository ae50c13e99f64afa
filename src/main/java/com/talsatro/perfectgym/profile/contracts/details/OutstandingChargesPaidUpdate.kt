/*
 * Passes a map of Long keys to sets of ids, together with the current charges map, to
 * updatePaidChargesToSucceedConfirmed. It has the same body as UpcomingChargesPaidUpdate.
 */
package com.talsatro.perfectgym.profile.contracts.details

import com.talsatro.perfectgym.data.ContractCharge
import io.reactivex.functions.Function

object OutstandingChargesPaidUpdate : Function<Pair<Map<Long, Set<Long>>, Map<Long, List<ContractCharge>>>, Map<Long, List<ContractCharge>>> {
    override fun apply(pair: Pair<Map<Long, Set<Long>>, Map<Long, List<ContractCharge>>>): Map<Long, List<ContractCharge>> =
            updatePaidChargesToSucceedConfirmed(pair.first, pair.second)
}
