/*
 * Adapts the timeline activity stat DAO into a function value that yields its maximum timestamp as
 * a Maybe.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbTimelineActivityStatDao
import io.reactivex.Maybe

internal object LoadDbTimelineActivitiesStatsMaxTimestamp : (DbTimelineActivityStatDao) -> Maybe<Long> {
    override fun invoke(dao: DbTimelineActivityStatDao): Maybe<Long> = dao.loadMaxTimestamp()
}
