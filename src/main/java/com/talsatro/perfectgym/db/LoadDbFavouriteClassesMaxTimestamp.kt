/*
 * Singleton function forwarding to the favourite-classes DAO's max-timestamp query, returning its
 * Maybe unchanged.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbFavouriteClassesDao
import io.reactivex.Maybe

object LoadDbFavouriteClassesMaxTimestamp : (DbFavouriteClassesDao) -> Maybe<Long> {
    override operator fun invoke(dao: DbFavouriteClassesDao): Maybe<Long> = dao.loadMaxTimestamp()
}
