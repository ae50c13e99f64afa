/*
 * Captures a list of tracking service activities and inserts all of them with insertAll once write
 * invokes it on the DAO.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbTrackingServiceActivity
import com.talsatro.perfectgym.db.dao.DbTrackingServiceActivityDao

internal class SaveDbTrackingServicesActivitiesAction(
    private val list: List<DbTrackingServiceActivity>
) : (DbTrackingServiceActivityDao) -> Unit {

    override fun invoke(dao: DbTrackingServiceActivityDao) {
        dao.insertAll(list)
    }
}
