/*
 * Stateless singleton function that returns the Maybe list from loadAll on the DbCompetitionDao it
 * receives, unchanged.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbCompetition
import com.talsatro.perfectgym.db.dao.DbCompetitionDao
import io.reactivex.Maybe

internal object RoomPerfectGymDbLoadDbCompetitionsLambda : (DbCompetitionDao) -> Maybe<List<DbCompetition>> {
    override fun invoke(dao: DbCompetitionDao) = dao.loadAll()
}
