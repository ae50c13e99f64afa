/*
 * Captures competition progress records; invoking it with their DAO hands the entire list to a
 * single insertAll call.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbCompetitionProgress
import com.talsatro.perfectgym.db.dao.DbCompetitionProgressDao

internal class SaveDbCompetitionsProgressesInsert(
  private val list: List<DbCompetitionProgress>,
) : (DbCompetitionProgressDao) -> Unit {

  override fun invoke(dao: DbCompetitionProgressDao) {
    dao.insertAll(list)
  }
}
