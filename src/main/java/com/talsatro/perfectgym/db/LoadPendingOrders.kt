/*
 * Stateless function that returns the pending orders loaded by the pending order DAO, wrapped in a
 * Maybe.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.PendingOrder
import com.talsatro.perfectgym.db.dao.DbPendingOrderDao
import io.reactivex.Maybe

internal object LoadPendingOrders : (DbPendingOrderDao) -> Maybe<List<PendingOrder>> {
    override fun invoke(dao: DbPendingOrderDao): Maybe<List<PendingOrder>> = dao.loadPendingOrders()
}
