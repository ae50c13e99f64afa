/*
 * Captures competition joins; invoking it with their DAO passes the entire captured list to one
 * insertAll call.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbCompetitionJoin
import com.talsatro.perfectgym.db.dao.DbCompetitionJoinDao

internal class SaveDbCompetitionsJoinsInsert(private val list: List<DbCompetitionJoin>) :
  (DbCompetitionJoinDao) -> Unit {

  override fun invoke(dao: DbCompetitionJoinDao) {
    dao.insertAll(list)
  }
}
