/*
 * Exposes the booking DAO's maximum-timestamp query as a function, returning the DAO's Maybe
 * unchanged.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbClassBookingDao

import io.reactivex.Maybe

internal object LoadDbClassBookingsMaxTimestamp : (DbClassBookingDao) -> Maybe<Long> {
    override fun invoke(dao: DbClassBookingDao): Maybe<Long> = dao.loadMaxTimestamp()
}
