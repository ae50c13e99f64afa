/*
 * Singleton function value: given the pending order DAO, it returns the DAO's loadAll Maybe
 * without transforming the list.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbPendingOrder
import com.talsatro.perfectgym.db.dao.DbPendingOrderDao

import io.reactivex.Maybe

internal object RoomPerfectGymDbLoadDbPendingOrders : (DbPendingOrderDao) -> Maybe<List<DbPendingOrder>> {
    override fun invoke(dao: DbPendingOrderDao): Maybe<List<DbPendingOrder>> = dao.loadAll()
}
