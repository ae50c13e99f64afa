/*
 * Wraps the database's clearDbPendingOrders call as a callable no-argument function, returning
 * that Completable directly.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.db.PerfectGymDb

import io.reactivex.Completable

class ClearDbPendingOrders(private val db: PerfectGymDb) : () -> Completable {

    override fun invoke(): Completable = db.clearDbPendingOrders()
}
