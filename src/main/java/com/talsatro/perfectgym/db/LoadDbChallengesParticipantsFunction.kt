/*
 * Stateless function object that calls loadAll on the challenge-participant DAO and hands back its
 * Maybe list with no transformation.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbChallengeParticipant
import com.talsatro.perfectgym.db.dao.DbChallengeParticipantDao
import io.reactivex.Maybe

internal object LoadDbChallengesParticipantsFunction : (DbChallengeParticipantDao) -> Maybe<List<DbChallengeParticipant>> {

    override fun invoke(dao: DbChallengeParticipantDao) =
        dao.loadAll()
}
