/*
 * Singleton function that forwards to DbCompetitionJoinDao.loadMaxTimestamp, with no arguments and
 * no state.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbCompetitionJoinDao
import io.reactivex.Maybe

internal object RoomPerfectGymDbLoadDbCompetitionsJoinsMaxTimestampLambda : (DbCompetitionJoinDao) -> Maybe<Long> {
    override fun invoke(dao: DbCompetitionJoinDao) = dao.loadMaxTimestamp()
}
