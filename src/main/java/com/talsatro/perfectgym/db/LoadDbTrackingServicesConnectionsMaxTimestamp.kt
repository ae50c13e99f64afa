/*
 * Forwards to the connection DAO's maximum-timestamp query; as a singleton it takes no parameters,
 * so one instance serves every caller.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbTrackingServiceConnectionDao
import io.reactivex.Maybe

internal object LoadDbTrackingServicesConnectionsMaxTimestamp : (DbTrackingServiceConnectionDao) -> Maybe<Long> {
    override fun invoke(dao: DbTrackingServiceConnectionDao): Maybe<Long> = dao.loadMaxTimestamp()
}
