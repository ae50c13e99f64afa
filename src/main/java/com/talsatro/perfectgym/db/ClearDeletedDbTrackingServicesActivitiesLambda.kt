/*
 * Stateless singleton function value that calls clearDeleted on the given
 * DbTrackingServiceActivityDao instance.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbTrackingServiceActivityDao

internal object ClearDeletedDbTrackingServicesActivitiesLambda : (DbTrackingServiceActivityDao) -> Unit {
    override fun invoke(dao: DbTrackingServiceActivityDao) = dao.clearDeleted()
}
