/*
 * Captures club limits; when invoked with their DAO it forwards the whole list to insertAll.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbClubLimit
import com.talsatro.perfectgym.db.dao.DbClubLimitDao

internal class SaveDbClubsLimitsInsert(private val list: List<DbClubLimit>) :
  (DbClubLimitDao) -> Unit {

  override fun invoke(dao: DbClubLimitDao) {
    dao.insertAll(list)
  }
}
