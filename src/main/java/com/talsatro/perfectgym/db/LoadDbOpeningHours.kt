/*
 * Exposes the opening-hours DAO's loadAll as a singleton function value, adding no mapping or
 * scheduling.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbOpeningHours
import com.talsatro.perfectgym.db.dao.DbOpeningHoursDao
import io.reactivex.Maybe

object LoadDbOpeningHours : (DbOpeningHoursDao) -> Maybe<List<DbOpeningHours>> {
    override operator fun invoke(dao: DbOpeningHoursDao): Maybe<List<DbOpeningHours>> = dao.loadAll()
}
