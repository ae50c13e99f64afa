/*
 * Captures competitions; when invoked with the competition DAO it passes the whole list to
 * insertAll.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbCompetition
import com.talsatro.perfectgym.db.dao.DbCompetitionDao

internal class SaveDbCompetitionsInsert(private val list: List<DbCompetition>) :
  (DbCompetitionDao) -> Unit {

  override fun invoke(dao: DbCompetitionDao) {
    dao.insertAll(list)
  }
}
