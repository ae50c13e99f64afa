/*
 * Stateless function object that calls loadAll on the class-booking DAO and returns its Maybe list
 * with no transformation.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbClassBooking
import com.talsatro.perfectgym.db.dao.DbClassBookingDao
import io.reactivex.Maybe

internal object LoadDbClassBookingsFunction : (DbClassBookingDao) -> Maybe<List<DbClassBooking>> {

    override fun invoke(dao: DbClassBookingDao) =
        dao.loadAll()
}
