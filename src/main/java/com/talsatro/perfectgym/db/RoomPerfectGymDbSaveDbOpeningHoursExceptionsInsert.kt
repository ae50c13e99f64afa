/*
 * Captures opening-hours exception rows at construction and, when invoked with their DAO, inserts
 * the whole list through a single insertAll call.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbOpeningHoursExceptions
import com.talsatro.perfectgym.db.dao.DbOpeningHoursExceptionsDao

internal class RoomPerfectGymDbSaveDbOpeningHoursExceptionsInsert(private val list: List<DbOpeningHoursExceptions>) : (DbOpeningHoursExceptionsDao) -> Unit {

    override fun invoke(dao: DbOpeningHoursExceptionsDao) {
        dao.insertAll(list)
    }
}
