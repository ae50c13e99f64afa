/*
 * Captures feature settings; when invoked with their DAO it passes the whole captured list to
 * insertAll.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbFeatureSetting
import com.talsatro.perfectgym.db.dao.DbFeatureSettingsDao

internal class SaveDbFeatureSettingsInsert(private val list: List<DbFeatureSetting>) :
  (DbFeatureSettingsDao) -> Unit {

  override fun invoke(dao: DbFeatureSettingsDao) {
    dao.insertAll(list)
  }
}
