/*
 * Holds a list of timeline activity stats and, when invoked with the DAO, inserts them all with
 * one insertAll call.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbTimelineActivityStat
import com.talsatro.perfectgym.db.dao.DbTimelineActivityStatDao

internal class SaveDbTimelineActivitiesStatsAction(
    private val list: List<DbTimelineActivityStat>
) : (DbTimelineActivityStatDao) -> Unit {

    override fun invoke(dao: DbTimelineActivityStatDao) {
        dao.insertAll(list)
    }
}
