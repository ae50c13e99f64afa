/*
 * Stateless singleton function that calls loadAll on the DbCompetitionProgressDao passed in and
 * returns that Maybe list, with no filtering by id.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbCompetitionProgress
import com.talsatro.perfectgym.db.dao.DbCompetitionProgressDao
import io.reactivex.Maybe

internal object RoomPerfectGymDbLoadDbCompetitionsProgressesLambda : (DbCompetitionProgressDao) -> Maybe<List<DbCompetitionProgress>> {
    override fun invoke(dao: DbCompetitionProgressDao) = dao.loadAll()
}
