/*
 * Function value that stores a captured list of personal training bookings through the booking DAO
 * when invoked.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbPersonalTrainingBooking
import com.talsatro.perfectgym.db.dao.DbPersonalTrainingBookingDao

internal class RoomPerfectGymDbSaveDbPersonalTrainingBookingsInsert(
        private val list: List<DbPersonalTrainingBooking>) : (DbPersonalTrainingBookingDao) -> Unit {

    /**
     * Calls insert rather than insertAll, passing the whole list in one call.
     */
    override fun invoke(dbPersonalTrainingBookingDao: DbPersonalTrainingBookingDao) {
        dbPersonalTrainingBookingDao.insert(list)
    }
}
