/*
 * Captures tracking service connections and, when invoked with the connection DAO, inserts the
 * whole list through one insertAll call.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbTrackingServiceConnection
import com.talsatro.perfectgym.db.dao.DbTrackingServiceConnectionDao

internal class SaveDbTrackingServicesConnectionsAction(
    private val list: List<DbTrackingServiceConnection>
) : (DbTrackingServiceConnectionDao) -> Unit {

    override fun invoke(dao: DbTrackingServiceConnectionDao) {
        dao.insertAll(list)
    }
}
