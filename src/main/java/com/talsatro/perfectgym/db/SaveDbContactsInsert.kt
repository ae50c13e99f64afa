/*
 * Captures contacts; invoking it with the contact DAO forwards the entire list to insertAll.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbContact
import com.talsatro.perfectgym.db.dao.DbContactDao

internal class SaveDbContactsInsert(private val list: List<DbContact>) : (DbContactDao) -> Unit {

  override fun invoke(dao: DbContactDao) {
    dao.insertAll(list)
  }
}
