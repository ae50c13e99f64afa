/*
 * Stateless function object that calls loadAll on the challenge-progress DAO and returns its Maybe
 * list without any transformation.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbChallengeProgress
import com.talsatro.perfectgym.db.dao.DbChallengeProgressDao
import io.reactivex.Maybe

internal object LoadDbChallengesProgressesFunction : (DbChallengeProgressDao) -> Maybe<List<DbChallengeProgress>> {

    override fun invoke(dao: DbChallengeProgressDao) =
        dao.loadAll()
}
