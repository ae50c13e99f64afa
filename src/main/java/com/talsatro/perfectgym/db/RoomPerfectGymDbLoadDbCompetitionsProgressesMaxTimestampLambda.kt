/*
 * Singleton function that forwards to DbCompetitionProgressDao.loadMaxTimestamp and returns its
 * Maybe<Long> unchanged, holding no state.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbCompetitionProgressDao
import io.reactivex.Maybe

internal object RoomPerfectGymDbLoadDbCompetitionsProgressesMaxTimestampLambda : (DbCompetitionProgressDao) -> Maybe<Long> {
    override fun invoke(dao: DbCompetitionProgressDao) = dao.loadMaxTimestamp()
}
