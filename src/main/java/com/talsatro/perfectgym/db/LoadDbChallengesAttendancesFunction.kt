/*
 * Stateless function object that calls loadAll on the challenge-attendance DAO and returns its
 * Maybe list without any transformation.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbChallengeAttendance
import com.talsatro.perfectgym.db.dao.DbChallengeAttendanceDao
import io.reactivex.Maybe

internal object LoadDbChallengesAttendancesFunction : (DbChallengeAttendanceDao) -> Maybe<List<DbChallengeAttendance>> {

    override fun invoke(dao: DbChallengeAttendanceDao) =
        dao.loadAll()
}
