/*
 * Picks the charges that have just been paid by comparing freshly fetched charges with the stored
 * ones.
 */
package com.talsatro.perfectgym.profile.contracts.details

import com.talsatro.perfectgym.data.DbContractCharge
import com.talsatro.perfectgym.util.isZero
import io.reactivex.functions.Function
import java.math.BigDecimal

object RecentlyPaidCharges :
        Function<Pair<List<DbContractCharge>, List<DbContractCharge>>, List<DbContractCharge>> {
    override fun apply(pair: Pair<List<DbContractCharge>, List<DbContractCharge>>): List<DbContractCharge> {
        val stored = pair.first
        val paid = pair.second
        // Keeps fetched charges whose amount to pay is now zero, but only if the stored charge
        // with the same id still showed a positive amount.
        return paid
                .filter { it.toPayValue.toBigDecimal().isZero() }
                .filter { paidCharge ->
                    val storedCharge: DbContractCharge? = stored.getById(paidCharge.id)
                    (storedCharge?.toPayValue ?: "0").toBigDecimal() > BigDecimal.ZERO
                }
    }

}
