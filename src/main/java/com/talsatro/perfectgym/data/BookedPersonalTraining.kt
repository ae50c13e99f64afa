/*
 * Holds one booked personal training session and exposes its times through two interfaces, once as
 * the raw start string and once as parsed LocalDateTime values for start and end.
 */
package com.talsatro.perfectgym.data

import com.talsatro.perfectgym.util.toLocalDateTime
import org.threeten.bp.LocalDateTime

data class BookedPersonalTraining(val name: String,
                                  val startDateTimeString: String,
                                  val endDateTimeString: String,
                                  val clubName: String,
                                  val bookingId: Long,
                                  val trainerName: String,
                                  val trainerPhoto: String?) : WithStartDateTime, WithLocalStartEndDateTime {
    override val startDateTime: String
        get() = startDateTimeString

    override fun getStartDateTime(): LocalDateTime = startDateTimeString.toLocalDateTime()

    /**
     * Has no backing field, so the end string is parsed again on every read.
     */
    override val endDateTime: LocalDateTime
        get() = endDateTimeString.toLocalDateTime()
}
