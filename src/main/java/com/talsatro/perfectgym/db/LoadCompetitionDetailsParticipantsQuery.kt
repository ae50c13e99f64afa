/*
 * Holds a competition id and, once it is given a DbCompetitionParticipantDao, returns that
 * competition's participants as a Maybe list.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.CompetitionParticipant
import com.talsatro.perfectgym.db.dao.DbCompetitionParticipantDao
import io.reactivex.Maybe

class LoadCompetitionDetailsParticipantsQuery(private val competitionId: Long) : (DbCompetitionParticipantDao) -> Maybe<List<CompetitionParticipant>> {
    override fun invoke(dao: DbCompetitionParticipantDao): Maybe<List<CompetitionParticipant>> {
        return dao.loadCompetitionParticipants(competitionId)
    }
}
