/*
 * Given the tracking service activity DAO, returns the Maybe from its maximum-timestamp query with
 * no filter or transformation.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbTrackingServiceActivityDao
import io.reactivex.Maybe

internal object LoadDbTrackingServicesActivitiesMaxTimestamp : (DbTrackingServiceActivityDao) -> Maybe<Long> {
    override fun invoke(dao: DbTrackingServiceActivityDao): Maybe<Long> = dao.loadMaxTimestamp()
}
