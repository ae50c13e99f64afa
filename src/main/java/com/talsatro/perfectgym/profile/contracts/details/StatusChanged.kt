/*
 * Passes only when the updated charges differ from the originals. It checks equality between the
 * first map of the pair and the first map of the nested pair.
 */
package com.talsatro.perfectgym.profile.contracts.details

import com.talsatro.perfectgym.data.ContractCharge
import io.reactivex.functions.Predicate

object StatusChanged : Predicate<Pair<Map<Long, List<ContractCharge>>, Pair<Map<Long, List<ContractCharge>>, Long>>> {
    override fun test(pair: Pair<Map<Long, List<ContractCharge>>, Pair<Map<Long, List<ContractCharge>>, Long>>): Boolean =
            pair.first != pair.second.first
}
