/*
 * Exposes the favourite-club DAO's loadAll as a function value that callers can pass without
 * constructing anything.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbFavouriteClub
import com.talsatro.perfectgym.db.dao.DbFavouriteClubDao
import io.reactivex.Maybe

object LoadDbFavouriteClubs : (DbFavouriteClubDao) -> Maybe<List<DbFavouriteClub>> {
    override operator fun invoke(dao: DbFavouriteClubDao): Maybe<List<DbFavouriteClub>> = dao.loadAll()
}
