/*
 * Selects upcoming charges per contract id. UpcomingChargesToPay keeps charges inside a window
 * that starts at a given date and spans UPCOMING_CHARGES_PERIOD_MONTHS.
 * NearestUpcomingChargesToPay then narrows each list to the charges that share its first charge's
 * due date. Both keep every contract key, possibly with an empty list.
 */
package com.talsatro.perfectgym.profile.contracts.details

import com.talsatro.perfectgym.data.ContractCharge
import io.reactivex.functions.Function
import org.threeten.bp.LocalDate
import com.talsatro.perfectgym.util.UPCOMING_CHARGES_PERIOD_MONTHS

internal object UpcomingChargesToPay :
    Function<Pair<Map<Long, List<ContractCharge>>, LocalDate>, Map<Long, List<ContractCharge>>> {
    override fun apply(pair: Pair<Map<Long, List<ContractCharge>>, LocalDate>): Map<Long, List<ContractCharge>> {
        val charges = pair.first
        val date = pair.second
        return charges.mapValues {
            // A charge passes only if its due date satisfies isNotBefore(date) and is strictly
            // before date.plusMonths(UPCOMING_CHARGES_PERIOD_MONTHS), so a charge due exactly at
            // the window's end is dropped. plusMonths clamps to the last valid day of the month.
            // For example, with a one-month period starting on the 31st, the window ends on the
            // last day of the next month.
            it.value.filter { charges ->
                charges.dueDate.isNotBefore(date) && charges.dueDate.isBefore(
                    date.plusMonths(
                        UPCOMING_CHARGES_PERIOD_MONTHS
                    )
                )
            }
        }
    }
}

/**
 * Takes the due date of the first charge in each list as the reference and keeps every charge due
 * on that same date. The result therefore depends on the order of the list, not on which date is
 * earliest.
 */
object NearestUpcomingChargesToPay : Function<Map<Long, List<ContractCharge>>, Map<Long, List<ContractCharge>>> {
    override fun apply(charges: Map<Long, List<ContractCharge>>): Map<Long, List<ContractCharge>> = charges
            .map { entry: Map.Entry<Long, List<ContractCharge>> ->
                entry.key to entry.value.map { it.dueDate }.firstOrNull()
                        ?.let { nearestDueDate: LocalDate -> entry.value.filter { charge: ContractCharge -> charge.dueDate == nearestDueDate } }.orEmpty<ContractCharge>()
            }.toMap()
}
