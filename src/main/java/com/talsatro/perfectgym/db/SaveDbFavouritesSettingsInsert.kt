/*
 * Captures one favourites-settings object rather than a list; invoking it with its DAO passes that
 * object to insert.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbFavouritesSettings
import com.talsatro.perfectgym.db.dao.DbFavouritesSettingsDao

internal class SaveDbFavouritesSettingsInsert(private val settings: DbFavouritesSettings) :
  (DbFavouritesSettingsDao) -> Unit {

  override fun invoke(dao: DbFavouritesSettingsDao) {
    dao.insert(settings)
  }
}
