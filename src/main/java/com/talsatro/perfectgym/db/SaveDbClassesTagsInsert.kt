/*
 * Captures class tags at construction; invoking it with the tag DAO passes the entire list to
 * insertAll.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbClassesTag
import com.talsatro.perfectgym.db.dao.DbClassesTagDao

internal class SaveDbClassesTagsInsert(private val list: List<DbClassesTag>) :
  (DbClassesTagDao) -> Unit {

  override fun invoke(dao: DbClassesTagDao) {
    dao.insertAll(list)
  }
}
