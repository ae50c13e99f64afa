/*
 * Captures club photos; invoking it with the photo DAO passes the entire list to insertAll.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbClubPhoto
import com.talsatro.perfectgym.db.dao.DbClubPhotoDao

internal class SaveDbClubsPhotosInsert(private val list: List<DbClubPhoto>) :
  (DbClubPhotoDao) -> Unit {

  override fun invoke(dao: DbClubPhotoDao) {
    dao.insertAll(list)
  }
}
