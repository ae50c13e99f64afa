/*
 * Function object that holds a challenge id and, once it is given a DbChallengeParticipantDao,
 * returns that challenge's participants as a Maybe list.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.ChallengeParticipant
import com.talsatro.perfectgym.db.dao.DbChallengeParticipantDao
import io.reactivex.Maybe

class LoadChallengeDetailsParticipantsQuery(private val challengeId: Long) : (DbChallengeParticipantDao) -> Maybe<List<ChallengeParticipant>> {
    override fun invoke(dao: DbChallengeParticipantDao): Maybe<List<ChallengeParticipant>> {
        return dao.loadChallengeParticipants(challengeId)
    }
}
