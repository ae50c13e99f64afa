/*
 * Stateless singleton function that calls loadAll on the DbCompetitionJoinDao it is given and
 * returns that Maybe list; it needs no id or other captured input.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbCompetitionJoin
import com.talsatro.perfectgym.db.dao.DbCompetitionJoinDao
import io.reactivex.Maybe

internal object RoomPerfectGymDbLoadDbCompetitionsJoinsLambda : (DbCompetitionJoinDao) -> Maybe<List<DbCompetitionJoin>> {
    override fun invoke(dao: DbCompetitionJoinDao) = dao.loadAll()
}
