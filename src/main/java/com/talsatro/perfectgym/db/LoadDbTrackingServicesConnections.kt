/*
 * Singleton function that maps the tracking service connection DAO to the Maybe list its loadAll
 * returns; as an object it holds no state.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbTrackingServiceConnection
import com.talsatro.perfectgym.db.dao.DbTrackingServiceConnectionDao
import io.reactivex.Maybe

internal object LoadDbTrackingServicesConnections : (DbTrackingServiceConnectionDao) -> Maybe<List<DbTrackingServiceConnection>> {
    override fun invoke(dao: DbTrackingServiceConnectionDao): Maybe<List<DbTrackingServiceConnection>> = dao.loadAll()
}
