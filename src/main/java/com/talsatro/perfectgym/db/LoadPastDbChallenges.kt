/*
 * Fixes an Instant at construction and passes it to the challenge DAO, so every call on one
 * instance uses the same cut-off time for past challenges.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.PastChallenge
import com.talsatro.perfectgym.db.dao.DbChallengeDao
import io.reactivex.Maybe
import org.threeten.bp.Instant

internal class LoadPastDbChallenges(private val currentTime: Instant) : (DbChallengeDao) -> Maybe<List<PastChallenge>> {
    override fun invoke(dao: DbChallengeDao): Maybe<List<PastChallenge>> = dao.loadPastChallenges(currentTime)
}
