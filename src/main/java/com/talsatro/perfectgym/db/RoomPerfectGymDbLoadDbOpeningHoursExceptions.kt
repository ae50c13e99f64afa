/*
 * Adapts the exceptions DAO to a plain function type: invoking this stateless singleton with a DAO
 * returns that DAO's loadAll Maybe unchanged.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbOpeningHoursExceptions
import com.talsatro.perfectgym.db.dao.DbOpeningHoursExceptionsDao

import io.reactivex.Maybe

internal object RoomPerfectGymDbLoadDbOpeningHoursExceptions : (DbOpeningHoursExceptionsDao) -> Maybe<List<DbOpeningHoursExceptions>> {
    override fun invoke(dao: DbOpeningHoursExceptionsDao): Maybe<List<DbOpeningHoursExceptions>> = dao.loadAll()
}
