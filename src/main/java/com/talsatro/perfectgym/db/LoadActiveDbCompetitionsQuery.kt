/*
 * Binds an instant to the DAO call for active competitions and delays the call until a
 * DbCompetitionDao is passed in.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbCompetition
import com.talsatro.perfectgym.db.dao.DbCompetitionDao
import io.reactivex.Maybe
import org.threeten.bp.Instant

/**
 * The time is fixed when the object is built, so reusing one instance keeps querying that same
 * instant.
 */
class LoadActiveDbCompetitionsQuery(private val currentTime: Instant) : (DbCompetitionDao) -> Maybe<List<DbCompetition>> {
    override fun invoke(dao: DbCompetitionDao): Maybe<List<DbCompetition>> {
        return dao.loadActiveCompetitions(currentTime)
    }
}
