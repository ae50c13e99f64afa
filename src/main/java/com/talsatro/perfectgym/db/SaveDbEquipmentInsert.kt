/*
 * Captures equipment entries; invoking it with the equipment DAO passes the whole list to
 * insertAll.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbEquipment
import com.talsatro.perfectgym.db.dao.DbEquipmentDao

internal class SaveDbEquipmentInsert(private val list: List<DbEquipment>) :
  (DbEquipmentDao) -> Unit {

  override fun invoke(dao: DbEquipmentDao) {
    dao.insertAll(list)
  }
}
