/*
 * Stateless function object that calls loadAll on the challenge tracking-service DAO and hands
 * back its Maybe list with no transformation.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbChallengeTrackingService
import com.talsatro.perfectgym.db.dao.DbChallengeTrackingServiceDao
import io.reactivex.Maybe

internal object LoadDbChallengesTrackingServicesFunction : (DbChallengeTrackingServiceDao) -> Maybe<List<DbChallengeTrackingService>> {

    override fun invoke(dao: DbChallengeTrackingServiceDao) =
        dao.loadAll()
}
