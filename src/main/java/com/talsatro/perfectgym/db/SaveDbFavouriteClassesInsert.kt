/*
 * Captures favourite class types; invoking it with their DAO passes the whole list to insert
 * rather than insertAll.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbFavouriteClassType
import com.talsatro.perfectgym.db.dao.DbFavouriteClassesDao

internal class SaveDbFavouriteClassesInsert(private val classes: List<DbFavouriteClassType>) :
  (DbFavouriteClassesDao) -> Unit {

  override fun invoke(dao: DbFavouriteClassesDao) {
    dao.insert(classes)
  }
}
