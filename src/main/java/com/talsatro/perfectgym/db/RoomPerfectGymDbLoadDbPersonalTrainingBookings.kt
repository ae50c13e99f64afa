/*
 * Loads personal training bookings through the DAO's parameterless load rather than loadAll; the
 * Maybe list it returns is handed back unchanged.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbPersonalTrainingBooking
import com.talsatro.perfectgym.db.dao.DbPersonalTrainingBookingDao

import io.reactivex.Maybe

internal object RoomPerfectGymDbLoadDbPersonalTrainingBookings : (DbPersonalTrainingBookingDao) -> Maybe<List<DbPersonalTrainingBooking>> {
    override fun invoke(dao: DbPersonalTrainingBookingDao): Maybe<List<DbPersonalTrainingBooking>> = dao.load()
}
