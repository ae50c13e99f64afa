/*
 * Singleton function object that returns the timeline-activity DAO's loadMaxTimestamp Maybe
 * without mapping or filtering it.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbTimelineActivityDao
import io.reactivex.Maybe

internal object LoadDbTimelineActivitiesMaxTimestamp : Function1<DbTimelineActivityDao, Maybe<Long>> {
    override fun invoke(dao: DbTimelineActivityDao): Maybe<Long> = dao.loadMaxTimestamp()
}
