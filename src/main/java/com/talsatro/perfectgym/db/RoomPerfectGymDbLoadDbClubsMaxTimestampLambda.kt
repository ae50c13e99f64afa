/*
 * Singleton function that forwards to DbClubDao.loadMaxTimestamp, which takes no argument here,
 * and holds no state of its own.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbClubDao
import io.reactivex.Maybe

internal object RoomPerfectGymDbLoadDbClubsMaxTimestampLambda : (DbClubDao) -> Maybe<Long> {
    override fun invoke(dao: DbClubDao) = dao.loadMaxTimestamp()
}
