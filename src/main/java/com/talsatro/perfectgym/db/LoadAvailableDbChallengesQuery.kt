/*
 * Binds an instant to the DAO call for available challenges and delays the call until a
 * DbChallengeDao is passed in.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.AvailableChallenge
import com.talsatro.perfectgym.db.dao.DbChallengeDao
import io.reactivex.Maybe
import org.threeten.bp.Instant

/**
 * The time is fixed when the object is built, so reusing one instance keeps querying that same
 * instant.
 */
class LoadAvailableDbChallengesQuery(private val currentTime: Instant) : (DbChallengeDao) -> Maybe<List<AvailableChallenge>> {
    override fun invoke(dao: DbChallengeDao): Maybe<List<AvailableChallenge>> {
        return dao.loadAvailableChallenges(currentTime)
    }
}
