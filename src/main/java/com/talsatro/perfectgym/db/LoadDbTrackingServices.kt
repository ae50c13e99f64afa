/*
 * Stateless function object that, given the tracking service DAO, returns the Maybe from its
 * loadAll call for all stored tracking services.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbTrackingService
import com.talsatro.perfectgym.db.dao.DbTrackingServiceDao
import io.reactivex.Maybe

internal object LoadDbTrackingServices : (DbTrackingServiceDao) -> Maybe<List<DbTrackingService>> {
    override fun invoke(dao: DbTrackingServiceDao): Maybe<List<DbTrackingService>> = dao.loadAll()
}
