/*
 * Stateless function object returning the Maybe from the challenge-progress DAO's loadMaxTimestamp
 * directly, with no mapping added.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbChallengeProgressDao
import io.reactivex.Maybe

internal object LoadDbChallengesProgressesMaxTimestampFunction : (DbChallengeProgressDao) -> Maybe<Long> {

    override fun invoke(dao: DbChallengeProgressDao) =
        dao.loadMaxTimestamp()
}
