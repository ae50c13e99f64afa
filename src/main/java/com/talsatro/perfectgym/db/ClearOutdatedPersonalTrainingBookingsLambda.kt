/*
 * Function value calling clearOutdated on a DbPersonalTrainingBookingDao; the Instant is fixed at
 * construction, so repeated invokes reuse the same cutoff.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbPersonalTrainingBookingDao
import org.threeten.bp.Instant

internal class ClearOutdatedPersonalTrainingBookingsLambda(private val currentTime: Instant) : (DbPersonalTrainingBookingDao) -> Unit {
    override fun invoke(dao: DbPersonalTrainingBookingDao) = dao.clearOutdated(currentTime)
}
