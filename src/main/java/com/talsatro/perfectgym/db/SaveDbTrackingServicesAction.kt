/*
 * Inserts the captured tracking services through insertAll when saveDbTrackingServices runs it
 * against the tracking service DAO.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbTrackingService
import com.talsatro.perfectgym.db.dao.DbTrackingServiceDao

internal class SaveDbTrackingServicesAction(
    private val list: List<DbTrackingService>
) : (DbTrackingServiceDao) -> Unit {

    override fun invoke(dao: DbTrackingServiceDao) {
        dao.insertAll(list)
    }
}
