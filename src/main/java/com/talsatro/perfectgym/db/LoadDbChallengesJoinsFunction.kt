/*
 * Stateless function object that calls loadAll on the challenge-join DAO and returns its Maybe
 * list without transformation.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbChallengeJoin
import com.talsatro.perfectgym.db.dao.DbChallengeJoinDao
import io.reactivex.Maybe

internal object LoadDbChallengesJoinsFunction : (DbChallengeJoinDao) -> Maybe<List<DbChallengeJoin>> {

    override fun invoke(dao: DbChallengeJoinDao) =
        dao.loadAll()
}
