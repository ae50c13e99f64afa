/*
 * Stateless function object returning the Maybe from the challenge-join DAO's loadMaxTimestamp
 * directly, with no mapping added.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbChallengeJoinDao
import io.reactivex.Maybe

internal object LoadDbChallengesJoinsMaxTimestampFunction : (DbChallengeJoinDao) -> Maybe<Long> {

    override fun invoke(dao: DbChallengeJoinDao) =
        dao.loadMaxTimestamp()
}
