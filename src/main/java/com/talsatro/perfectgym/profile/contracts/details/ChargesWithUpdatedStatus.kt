/*
 * Pairs the incoming charges map with the result of updateStatusNoNothingToPay for the given
 * contract, keeping the original alongside the updated map and its id.
 */
package com.talsatro.perfectgym.profile.contracts.details

import com.talsatro.perfectgym.data.ContractCharge
import io.reactivex.functions.BiFunction

object ChargesWithUpdatedStatus : BiFunction<Map<Long, List<ContractCharge>>, Long, Pair<Map<Long, List<ContractCharge>>, Pair<Map<Long, List<ContractCharge>>, Long>>> {

    /**
     * StatusChanged compares the two maps in this pair, and PaidChargesSecond then keeps only the
     * nested pair.
     */
    override fun apply(charges: Map<Long, List<ContractCharge>>, contractId: Long): Pair<Map<Long, List<ContractCharge>>, Pair<Map<Long, List<ContractCharge>>, Long>> =
            Pair(charges, updateStatusNoNothingToPay(charges, contractId))
}
