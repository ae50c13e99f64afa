/*
 * Stateless singleton function value that calls clearDeleted on whichever
 * DbTrackingServiceConnectionDao it is given.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbTrackingServiceConnectionDao

internal object ClearDeletedDbTrackingServicesConnectionsLambda : (DbTrackingServiceConnectionDao) -> Unit {
    override fun invoke(dao: DbTrackingServiceConnectionDao) = dao.clearDeleted()
}
