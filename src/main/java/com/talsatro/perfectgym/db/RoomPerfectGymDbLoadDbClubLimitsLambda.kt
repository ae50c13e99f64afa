/*
 * Stateless singleton function that calls loadAll on the given DbClubLimitDao and returns the
 * resulting Maybe list directly.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbClubLimit
import com.talsatro.perfectgym.db.dao.DbClubLimitDao
import io.reactivex.Maybe

internal object RoomPerfectGymDbLoadDbClubLimitsLambda : (DbClubLimitDao) -> Maybe<List<DbClubLimit>> {
    override fun invoke(dao: DbClubLimitDao) = dao.loadAll()
}
