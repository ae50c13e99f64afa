/*
 * Drops database charges whose dueDate fails isNotNullNorBlank. The remaining charges keep their
 * original order, and an empty input gives an empty list.
 */
package com.talsatro.perfectgym.profile.contracts.details

import com.talsatro.perfectgym.data.DbContractCharge
import com.talsatro.perfectgym.util.isNotNullNorBlank

import io.reactivex.functions.Function

internal object FilterChargesWithDueDate : Function<List<DbContractCharge>, List<DbContractCharge>> {

    override fun apply(charges: List<DbContractCharge>): List<DbContractCharge> {
        return charges.filter { it.dueDate.isNotNullNorBlank() }
    }
}
