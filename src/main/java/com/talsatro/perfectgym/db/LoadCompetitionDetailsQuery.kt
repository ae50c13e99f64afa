/*
 * Loads one competition by id, as seen at a fixed instant, and wraps it in Optional.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.Competition
import com.talsatro.perfectgym.db.dao.DbCompetitionDao
import com.talsatro.perfectgym.util.Optional
import io.reactivex.Maybe
import org.threeten.bp.Instant

class LoadCompetitionDetailsQuery(private val competitionId: Long, private val currentTime: Instant) : (DbCompetitionDao) -> Maybe<Optional<Competition>> {
    override fun invoke(dao: DbCompetitionDao): Maybe<Optional<Competition>> {
        // Maybe.map runs only on an emitted value, so an empty Maybe from the DAO stays empty and
        // does not become an empty Optional.
        return dao.loadCompetition(competitionId, currentTime)
                .map(CompetitionDetailsOptionalMapper)
    }
}
