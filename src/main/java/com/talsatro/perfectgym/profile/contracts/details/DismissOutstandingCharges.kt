/*
 * Applies updateStatusesToToPay to the charges of the given contract when outstanding charges are
 * dismissed. It has the same body as DismissUpcomingCharges.
 */
package com.talsatro.perfectgym.profile.contracts.details

import com.talsatro.perfectgym.data.ContractCharge
import io.reactivex.functions.BiFunction

object DismissOutstandingCharges : BiFunction<Map<Long, List<ContractCharge>>, Long, Map<Long, List<ContractCharge>>> {
    override fun apply(charges: Map<Long, List<ContractCharge>>, contractId: Long): Map<Long, List<ContractCharge>> = updateStatusesToToPay(charges, contractId)
}
