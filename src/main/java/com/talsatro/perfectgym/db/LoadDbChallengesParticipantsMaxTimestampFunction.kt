/*
 * Stateless function object returning the Maybe from the challenge-participant DAO's
 * loadMaxTimestamp directly, with no mapping or scheduling.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbChallengeParticipantDao
import io.reactivex.Maybe

internal object LoadDbChallengesParticipantsMaxTimestampFunction : (DbChallengeParticipantDao) -> Maybe<Long> {

    override fun invoke(dao: DbChallengeParticipantDao) =
        dao.loadMaxTimestamp()
}
