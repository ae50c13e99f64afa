/*
 * Stateless singleton function value that calls clearDeleted on the given DbTrackingServiceDao
 * instance.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbTrackingServiceDao

internal object ClearDeletedDbTrackingServicesLambda : (DbTrackingServiceDao) -> Unit {
    override fun invoke(dao: DbTrackingServiceDao) = dao.clearDeleted()
}
