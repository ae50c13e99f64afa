/*
 * Function value that passes a captured list of timeline activities to their DAO's insertAll when
 * invoked.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbTimelineActivity
import com.talsatro.perfectgym.db.dao.DbTimelineActivityDao

internal class RoomPerfectGymDbSaveDbTimelineActivitiesInsert(
        private val list: List<DbTimelineActivity>) : (DbTimelineActivityDao) -> Unit {

    override fun invoke(timelineActivityDao: DbTimelineActivityDao) {
        timelineActivityDao.insertAll(list)
    }
}
