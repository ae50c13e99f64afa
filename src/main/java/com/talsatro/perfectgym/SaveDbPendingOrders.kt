/*
 * Passes the whole list of pending orders in one call to saveDbPendingOrders; an empty list is
 * forwarded as is.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.DbPendingOrder
import com.talsatro.perfectgym.db.PerfectGymDb

import io.reactivex.Completable

class SaveDbPendingOrders(private val db: PerfectGymDb) : (List<DbPendingOrder>) -> Completable {

    override fun invoke(orders: List<DbPendingOrder>): Completable = db.saveDbPendingOrders(orders)
}
