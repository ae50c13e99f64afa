/*
 * Stateless singleton function that calls loadAll on a DbCompetitionParticipantDao and returns its
 * Maybe list; having no fields, it can be shared across calls freely.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbCompetitionParticipant
import com.talsatro.perfectgym.db.dao.DbCompetitionParticipantDao
import io.reactivex.Maybe

internal object RoomPerfectGymDbLoadDbCompetitionsParticipantsLambda : (DbCompetitionParticipantDao) -> Maybe<List<DbCompetitionParticipant>> {
    override fun invoke(dao: DbCompetitionParticipantDao) = dao.loadAll()
}
