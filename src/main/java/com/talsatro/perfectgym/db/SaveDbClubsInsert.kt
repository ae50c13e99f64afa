/*
 * Captures clubs; invoking it with the club DAO passes the whole list to insertAll.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbClub
import com.talsatro.perfectgym.db.dao.DbClubDao

internal class SaveDbClubsInsert(private val list: List<DbClub>) : (DbClubDao) -> Unit {

  override fun invoke(dao: DbClubDao) {
    dao.insertAll(list)
  }
}
