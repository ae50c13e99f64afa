/*
 * Singleton function value that forwards to the equipment DAO's loadAll, adding no mapping,
 * scheduling or error handling.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbEquipment
import com.talsatro.perfectgym.db.dao.DbEquipmentDao
import io.reactivex.Maybe

object LoadDbEquipment : (DbEquipmentDao) -> Maybe<List<DbEquipment>> {
    override operator fun invoke(dao: DbEquipmentDao): Maybe<List<DbEquipment>> = dao.loadAll()
}
