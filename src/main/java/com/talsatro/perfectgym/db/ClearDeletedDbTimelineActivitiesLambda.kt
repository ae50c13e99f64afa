/*
 * Stateless singleton function value that calls clearDeleted on the given DbTimelineActivityDao.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbTimelineActivityDao

internal object ClearDeletedDbTimelineActivitiesLambda : (DbTimelineActivityDao) -> Unit {
    override fun invoke(dao: DbTimelineActivityDao) = dao.clearDeleted()
}
