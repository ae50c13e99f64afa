/*
 * Forwards one order id string unchanged to deletePendingOrder and hands back its Completable.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.db.PerfectGymDb

import io.reactivex.Completable

class DeletePendingOrder(private val db: PerfectGymDb) : (String) -> Completable {

    override fun invoke(orderId: String): Completable = db.deletePendingOrder(orderId)
}
