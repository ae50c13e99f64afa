/*
 * Captures class types; invoking it with their DAO hands the whole captured list to insertAll in
 * one call.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbClassesType
import com.talsatro.perfectgym.db.dao.DbClassesTypeDao

internal class SaveDbClassesTypesInsert(private val list: List<DbClassesType>) :
  (DbClassesTypeDao) -> Unit {

  override fun invoke(dao: DbClassesTypeDao) {
    dao.insertAll(list)
  }
}
