/*
 * Replaces each contract's charge list with those charges' ids, in the same order and with any
 * duplicates kept.
 */
package com.talsatro.perfectgym.profile.contracts.details

import com.talsatro.perfectgym.data.ContractCharge

import io.reactivex.functions.Function

internal object OutstandingChargesToPayIds :
    Function<Map<Long, List<ContractCharge>>, Map<Long, List<Long>>> {
    override fun apply(t: Map<Long, List<ContractCharge>>) = t.mapValues { it.value.map { it.id } }
}
