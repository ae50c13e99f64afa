/*
 * Stateless singleton usable as a function from DbTimelineActivityDao to a Maybe list; invoking it
 * returns the DAO's loadAll result.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbTimelineActivity
import com.talsatro.perfectgym.db.dao.DbTimelineActivityDao
import io.reactivex.Maybe

internal object LoadDbTimelineActivities : Function1<DbTimelineActivityDao, Maybe<List<DbTimelineActivity>>> {
    override fun invoke(dao: DbTimelineActivityDao): Maybe<List<DbTimelineActivity>> = dao.loadAll()
}
