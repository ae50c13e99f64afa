/*
 * Same shape as the exceptions timestamp lookup but for opening hours: the stored company id goes
 * to the DAO's loadMaxTimestamp.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbOpeningHoursDao

import io.reactivex.Maybe

internal class RoomPerfectGymDbLoadDbOpeningHoursMaxTimestamp(private val companyId: Long) : (DbOpeningHoursDao) -> Maybe<Long> {
    override fun invoke(dao: DbOpeningHoursDao): Maybe<Long> = dao.loadMaxTimestamp(companyId)
}
