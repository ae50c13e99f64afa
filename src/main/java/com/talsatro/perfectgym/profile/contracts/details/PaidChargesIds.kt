/*
 * Collects, per contract id, the ids of charges whose paymentStatus is NothingToPay into a set, so
 * repeated ids collapse to one.
 */
package com.talsatro.perfectgym.profile.contracts.details

import com.talsatro.perfectgym.data.ContractCharge
import com.talsatro.perfectgym.data.PaymentStatus

import io.reactivex.functions.Function

internal object PaidChargesIds : Function<Map<Long, List<ContractCharge>>, Map<Long, Set<Long>>> {
    override fun apply(t: Map<Long, List<ContractCharge>>) =
        t.mapValues { it.value.filter { it.paymentStatus == PaymentStatus.NothingToPay }.map { it.id }.toSet() }
}
