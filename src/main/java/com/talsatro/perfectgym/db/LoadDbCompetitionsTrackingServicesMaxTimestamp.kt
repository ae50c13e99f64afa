/*
 * Adapts the tracking-service DAO to a plain function type, returning its max-timestamp Maybe
 * unchanged, without mapping or scheduling.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbCompetitionTrackingServiceDao
import io.reactivex.Maybe

object LoadDbCompetitionsTrackingServicesMaxTimestamp : (DbCompetitionTrackingServiceDao) -> Maybe<Long> {
    override operator fun invoke(dao: DbCompetitionTrackingServiceDao): Maybe<Long> = dao.loadMaxTimestamp()
}
