/*
 * Keeps, for each contract id, only the charges due strictly before the given date. Every key
 * stays in the map, even when its list ends up empty.
 */
package com.talsatro.perfectgym.profile.contracts.details

import com.talsatro.perfectgym.data.ContractCharge

import io.reactivex.functions.Function

import org.threeten.bp.LocalDate

internal object OutstandingChargesToPay :
    Function<Pair<Map<Long, List<ContractCharge>>, LocalDate>, Map<Long, List<ContractCharge>>> {
    override fun apply(pair: Pair<Map<Long, List<ContractCharge>>, LocalDate>): Map<Long, List<ContractCharge>> {
        val charges = pair.first
        val date = pair.second
        // isBefore is strict, so a charge due on the given date is excluded. A charge due the day
        // before is kept.
        return charges.mapValues { it.value.filter { charges -> charges.dueDate.isBefore(date) } }
    }
}
