/*
 * Exposes loadDbPersonalTrainingBookings as a no-argument function that returns the database's
 * Single list of bookings without filtering.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.DbPersonalTrainingBooking
import com.talsatro.perfectgym.db.PerfectGymDb

import io.reactivex.Single

class LoadDbPersonalTrainingBookings(private val db: PerfectGymDb) : () -> Single<List<DbPersonalTrainingBooking>> {

    override fun invoke(): Single<List<DbPersonalTrainingBooking>> = db.loadDbPersonalTrainingBookings()
}
