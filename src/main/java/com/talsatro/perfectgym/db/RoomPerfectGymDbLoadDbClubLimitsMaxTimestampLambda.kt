/*
 * Function object that stores a companyId at construction and passes it to loadMaxTimestamp on
 * each DbClubLimitDao it is invoked with.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbClubLimitDao
import io.reactivex.Maybe

internal class RoomPerfectGymDbLoadDbClubLimitsMaxTimestampLambda(private val companyId: Long) : (DbClubLimitDao) -> Maybe<Long> {
    override fun invoke(dao: DbClubLimitDao) = dao.loadMaxTimestamp(companyId)
}
