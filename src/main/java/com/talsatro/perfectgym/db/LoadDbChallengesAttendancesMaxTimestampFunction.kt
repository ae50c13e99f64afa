/*
 * Stateless function object returning the Maybe from the challenge-attendance DAO's
 * loadMaxTimestamp directly, adding no mapping.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbChallengeAttendanceDao
import io.reactivex.Maybe

internal object LoadDbChallengesAttendancesMaxTimestampFunction : (DbChallengeAttendanceDao) -> Maybe<Long> {

    override fun invoke(dao: DbChallengeAttendanceDao) =
        dao.loadMaxTimestamp()
}
