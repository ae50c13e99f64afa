/*
 * Captures class ratings at construction and, when invoked with their DAO, passes the whole list
 * to insertAll.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbClassesRating
import com.talsatro.perfectgym.db.dao.DbClassesRatingDao

internal class SaveDbClassesRatingsInsert(private val list: List<DbClassesRating>) :
  (DbClassesRatingDao) -> Unit {

  override fun invoke(dao: DbClassesRatingDao) {
    dao.insertAll(list)
  }
}
