/*
 * Function object that hands back the tracking service activity DAO's loadAll result unchanged, so
 * the query can be passed around as a plain Kotlin function type.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbTrackingServiceActivity
import com.talsatro.perfectgym.db.dao.DbTrackingServiceActivityDao
import io.reactivex.Maybe

internal object LoadDbTrackingServicesActivities: (DbTrackingServiceActivityDao) -> Maybe<List<DbTrackingServiceActivity>> {
    override fun invoke(dao: DbTrackingServiceActivityDao): Maybe<List<DbTrackingServiceActivity>> = dao.loadAll()
}
