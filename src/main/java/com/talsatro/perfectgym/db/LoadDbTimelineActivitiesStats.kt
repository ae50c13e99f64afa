/*
 * Stateless singleton usable as a function from the activity-stat DAO to a Maybe list; invoking it
 * returns that DAO's loadAll result unchanged.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbTimelineActivityStat
import com.talsatro.perfectgym.db.dao.DbTimelineActivityStatDao
import io.reactivex.Maybe

internal object LoadDbTimelineActivitiesStats : Function1<DbTimelineActivityStatDao, Maybe<List<DbTimelineActivityStat>>> {
    override fun invoke(dao: DbTimelineActivityStatDao): Maybe<List<DbTimelineActivityStat>> = dao.loadAll()
}
