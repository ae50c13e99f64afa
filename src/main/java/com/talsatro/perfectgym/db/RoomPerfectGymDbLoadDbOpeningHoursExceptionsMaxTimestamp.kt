/*
 * Holds one company id fixed at construction and, on each invocation, passes it to the given DAO's
 * loadMaxTimestamp, returning that Maybe.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbOpeningHoursExceptionsDao

import io.reactivex.Maybe

internal class RoomPerfectGymDbLoadDbOpeningHoursExceptionsMaxTimestamp(private val companyId: Long) : (DbOpeningHoursExceptionsDao) -> Maybe<Long> {
    override fun invoke(dao: DbOpeningHoursExceptionsDao): Maybe<Long> = dao.loadMaxTimestamp(companyId)
}
