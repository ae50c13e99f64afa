/*
 * Returns the tracking service DAO's maximum timestamp as a Maybe, passing no filter argument to
 * the query.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbTrackingServiceDao
import io.reactivex.Maybe

internal object LoadDbTrackingServicesMaxTimestamp : (DbTrackingServiceDao) -> Maybe<Long> {
    override fun invoke(dao: DbTrackingServiceDao): Maybe<Long> = dao.loadMaxTimestamp()
}
