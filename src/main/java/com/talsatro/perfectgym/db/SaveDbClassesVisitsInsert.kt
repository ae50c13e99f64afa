/*
 * Captures class visits; invoking it with the visit DAO forwards the entire list to a single
 * insertAll call.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbClassesVisit
import com.talsatro.perfectgym.db.dao.DbClassesVisitDao

internal class SaveDbClassesVisitsInsert(private val list: List<DbClassesVisit>) :
  (DbClassesVisitDao) -> Unit {

  override fun invoke(dao: DbClassesVisitDao) {
    dao.insertAll(list)
  }
}
