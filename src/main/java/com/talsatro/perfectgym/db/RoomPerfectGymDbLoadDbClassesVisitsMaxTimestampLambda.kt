/*
 * Stateless singleton function that calls loadMaxTimestamp on the DbClassesVisitDao it receives
 * and returns that Maybe<Long> unchanged.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbClassesVisitDao
import io.reactivex.Maybe

internal object RoomPerfectGymDbLoadDbClassesVisitsMaxTimestampLambda : (DbClassesVisitDao) -> Maybe<Long> {
    override fun invoke(dao: DbClassesVisitDao): Maybe<Long> = dao.loadMaxTimestamp()
}
