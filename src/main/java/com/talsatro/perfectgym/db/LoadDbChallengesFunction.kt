/*
 * Stateless function object forwarding to DbChallengeDao.loadAll and returning its Maybe of
 * challenge rows unchanged.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbChallenge
import com.talsatro.perfectgym.db.dao.DbChallengeDao
import io.reactivex.Maybe

internal object LoadDbChallengesFunction : (DbChallengeDao) -> Maybe<List<DbChallenge>> {

    override fun invoke(dao: DbChallengeDao) =
        dao.loadAll()
}
