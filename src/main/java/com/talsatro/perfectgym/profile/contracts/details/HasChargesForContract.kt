/*
 * Checks whether the charges map in the pair holds a non-null, non-empty list under the contract
 * id in the second slot.
 */
package com.talsatro.perfectgym.profile.contracts.details

import com.talsatro.perfectgym.data.ContractCharge
import com.talsatro.perfectgym.util.isNotNullNorEmpty
import io.reactivex.functions.Predicate

object HasChargesForContract : Predicate<Pair<Map<Long, List<ContractCharge>>, Long>> {
    /**
     * A missing key gives null, which fails the test.
     */
    override fun test(pair: Pair<Map<Long, List<ContractCharge>>, Long>): Boolean =
            pair.first[pair.second].isNotNullNorEmpty()
}
