/*
 * Singleton function that forwards to DbCompetitionAttendanceDao.loadMaxTimestamp and returns the
 * Maybe<Long> it yields unchanged.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbCompetitionAttendanceDao
import io.reactivex.Maybe

internal object RoomPerfectGymDbLoadDbCompetitionsAttendancesMaxTimestampLambda : (DbCompetitionAttendanceDao) -> Maybe<Long> {
    override fun invoke(dao: DbCompetitionAttendanceDao) = dao.loadMaxTimestamp()
}
