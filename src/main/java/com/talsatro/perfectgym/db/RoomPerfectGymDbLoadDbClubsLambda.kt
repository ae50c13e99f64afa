/*
 * Stateless singleton function that returns the Maybe list produced by loadAll on whichever
 * DbClubDao it receives.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbClub
import com.talsatro.perfectgym.db.dao.DbClubDao
import io.reactivex.Maybe

internal object RoomPerfectGymDbLoadDbClubsLambda : (DbClubDao) -> Maybe<List<DbClub>> {
    override fun invoke(dao: DbClubDao) = dao.loadAll()
}
