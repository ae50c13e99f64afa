/*
 * Stateless singleton function value that calls clearDeleted on the given
 * DbTimelineActivityStatDao instance.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbTimelineActivityStatDao

internal object ClearDeletedDbTimelineActivitiesStatsLambda : (DbTimelineActivityStatDao) -> Unit {
    override fun invoke(dao: DbTimelineActivityStatDao) = dao.clearDeleted()
}
