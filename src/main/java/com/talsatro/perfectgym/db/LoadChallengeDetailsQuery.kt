/*
 * Loads one challenge by id, as seen at a fixed instant, and wraps it in Optional.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.Challenge
import com.talsatro.perfectgym.db.dao.DbChallengeDao
import com.talsatro.perfectgym.util.Optional
import io.reactivex.Maybe
import org.threeten.bp.Instant

class LoadChallengeDetailsQuery(private val challengeId: Long, private val currentTime: Instant) : (DbChallengeDao) -> Maybe<Optional<Challenge>> {
    override fun invoke(dao: DbChallengeDao): Maybe<Optional<Challenge>> {
        // Maybe.map runs only on an emitted value, so an empty Maybe from the DAO stays empty and
        // does not become an empty Optional.
        return dao.loadChallenge(challengeId, currentTime)
                .map(ChallengeDetailsOptionalMapper)
    }
}
