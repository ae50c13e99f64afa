/*
 * Function value that hands a captured list of pending orders to the pending-order DAO's insertAll
 * when invoked.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbPendingOrder
import com.talsatro.perfectgym.db.dao.DbPendingOrderDao

internal class RoomPerfectGymDbSaveDbPendingOrdersInsert(private val list: List<DbPendingOrder>) : (DbPendingOrderDao) -> Unit {

    override fun invoke(pendingOrderDao: DbPendingOrderDao) {
        pendingOrderDao.insertAll(list)
    }
}
