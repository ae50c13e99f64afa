/*
 * Exposes the favourite-classes DAO's loadAll as a singleton (DbFavouriteClassesDao) -> Maybe
 * function.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbFavouriteClassType
import com.talsatro.perfectgym.db.dao.DbFavouriteClassesDao
import io.reactivex.Maybe

object LoadDbFavouriteClasses : (DbFavouriteClassesDao) -> Maybe<List<DbFavouriteClassType>> {

    /**
     * Returns the DAO's Maybe as is, so any empty completion or error reaches the subscriber
     * unchanged.
     */
    override operator fun invoke(dao: DbFavouriteClassesDao): Maybe<List<DbFavouriteClassType>> = dao.loadAll()
}
