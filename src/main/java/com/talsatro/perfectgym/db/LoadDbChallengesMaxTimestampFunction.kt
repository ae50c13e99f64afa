/*
 * Stateless function object returning the Maybe from DbChallengeDao.loadMaxTimestamp directly,
 * adding no mapping or scheduling.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbChallengeDao
import io.reactivex.Maybe

internal object LoadDbChallengesMaxTimestampFunction : (DbChallengeDao) -> Maybe<Long> {

    override fun invoke(dao: DbChallengeDao) =
        dao.loadMaxTimestamp()
}
