/*
 * Holds one companyId and forwards it to the equipment DAO's max-timestamp query on each call.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbEquipmentDao
import io.reactivex.Maybe

class LoadDbEquipmentMaxTimestamp(private val companyId: Long) : (DbEquipmentDao) -> Maybe<Long> {
    override operator fun invoke(dao: DbEquipmentDao): Maybe<Long> = dao.loadMaxTimestamp(companyId)
}
