/*
 * Stateless function object returning the Maybe from the challenge tracking-service DAO's
 * loadMaxTimestamp directly, with no mapping or scheduling added.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbChallengeTrackingServiceDao
import io.reactivex.Maybe

internal object LoadDbChallengesTrackingServicesMaxTimestampFunction : (DbChallengeTrackingServiceDao) -> Maybe<Long> {

    override fun invoke(dao: DbChallengeTrackingServiceDao) =
        dao.loadMaxTimestamp()
}
