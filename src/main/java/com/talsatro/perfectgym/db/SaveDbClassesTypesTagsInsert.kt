/*
 * Captures class-type tag links; when invoked with their DAO it passes the whole list to insertAll
 * once.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbClassesTypeTag
import com.talsatro.perfectgym.db.dao.DbClassesTypeTagDao

internal class SaveDbClassesTypesTagsInsert(private val list: List<DbClassesTypeTag>) :
  (DbClassesTypeTagDao) -> Unit {

  override fun invoke(dao: DbClassesTypeTagDao) {
    dao.insertAll(list)
  }
}
