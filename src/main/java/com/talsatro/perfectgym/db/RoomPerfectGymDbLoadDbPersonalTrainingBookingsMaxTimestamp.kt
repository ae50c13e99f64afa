/*
 * Stateless function giving the booking DAO's loadMaxTimestamp result; it takes no company id,
 * unlike the training type timestamp lookup.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbPersonalTrainingBookingDao

import io.reactivex.Maybe

internal object RoomPerfectGymDbLoadDbPersonalTrainingBookingsMaxTimestamp : (DbPersonalTrainingBookingDao) -> Maybe<Long> {
    override fun invoke(dao: DbPersonalTrainingBookingDao): Maybe<Long> = dao.loadMaxTimestamp()
}
