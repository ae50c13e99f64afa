/*
 * Captures class bookings and forwards them to the booking DAO's insertAll on invoke.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbClassBooking
import com.talsatro.perfectgym.db.dao.DbClassBookingDao

internal class SaveDbClassBookings(private val list: List<DbClassBooking>) : (DbClassBookingDao) -> Unit by { it.insertAll(list) }
