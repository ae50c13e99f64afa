/*
 * Loads one favourites-settings record rather than a list, returning the DAO's Maybe unchanged.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbFavouritesSettings
import com.talsatro.perfectgym.db.dao.DbFavouritesSettingsDao
import io.reactivex.Maybe

object LoadDbFavouritesSettings : (DbFavouritesSettingsDao) -> Maybe<DbFavouritesSettings> {
    /**
     * Call syntax still works without operator here, since invoke overrides the function type's
     * invoke.
     */
    override fun invoke(dao: DbFavouritesSettingsDao): Maybe<DbFavouritesSettings> = dao.load()
}
