/*
 * Function value that inserts a captured list of opening-hours rows through the opening-hours
 * DAO's insertAll when invoked.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbOpeningHours
import com.talsatro.perfectgym.db.dao.DbOpeningHoursDao

internal class RoomPerfectGymDbSaveDbOpeningHoursInsert(private val list: List<DbOpeningHours>) : (DbOpeningHoursDao) -> Unit {

    override fun invoke(openingHoursDao: DbOpeningHoursDao) {
        openingHoursDao.insertAll(list)
    }
}
