/*
 * Singleton function that forwards to DbCompetitionDao.loadMaxTimestamp and returns its
 * Maybe<Long> as is.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbCompetitionDao
import io.reactivex.Maybe

internal object RoomPerfectGymDbLoadDbCompetitionsMaxTimestampLambda : (DbCompetitionDao) -> Maybe<Long> {
    override fun invoke(dao: DbCompetitionDao) = dao.loadMaxTimestamp()
}
