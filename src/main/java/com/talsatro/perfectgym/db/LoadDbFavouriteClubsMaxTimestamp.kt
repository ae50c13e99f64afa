/*
 * Singleton function value forwarding to the favourite-club DAO's max-timestamp query, with no
 * extra processing.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbFavouriteClubDao
import io.reactivex.Maybe

object LoadDbFavouriteClubsMaxTimestamp : (DbFavouriteClubDao) -> Maybe<Long> {
    override operator fun invoke(dao: DbFavouriteClubDao): Maybe<Long> = dao.loadMaxTimestamp()
}
