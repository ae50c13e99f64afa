/*
 * Looks up the charge ids stored for a contract id and returns an empty list when the contract has
 * no entry.
 */
package com.talsatro.perfectgym.profile.contracts.details

import io.reactivex.functions.BiFunction

internal object ChargeIdsForContract : BiFunction<Map<Long, List<Long>>, Long, List<Long>> {

    override fun apply(contractIdToChargeIds: Map<Long, List<Long>>, contractId: Long): List<Long> {
        return contractIdToChargeIds[contractId] ?: emptyList()
    }
}
