/*
 * Stateless singleton function that calls loadAll on a DbCompetitionAttendanceDao and returns its
 * Maybe list; it has no fields, so one instance serves every call.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbCompetitionAttendance
import com.talsatro.perfectgym.db.dao.DbCompetitionAttendanceDao
import io.reactivex.Maybe

internal object RoomPerfectGymDbLoadDbCompetitionsAttendancesLambda : (DbCompetitionAttendanceDao) -> Maybe<List<DbCompetitionAttendance>> {
    override fun invoke(dao: DbCompetitionAttendanceDao) = dao.loadAll()
}
