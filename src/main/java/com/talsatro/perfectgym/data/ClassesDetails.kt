/*
 * Holds one class session's details in a data class whose start and end dates stay as strings and
 * are converted to LocalDateTime only when read through the two overrides below.
 */
package com.talsatro.perfectgym.data

import com.talsatro.perfectgym.util.WithStableId
import com.talsatro.perfectgym.util.toLocalDateTime
import org.threeten.bp.LocalDateTime

data class ClassesDetails(
        override val id: Long,
        val name: String,
        override val startDate: String,
        val endDate: String,
        override val attendeesCount: Int,
        override val attendeesLimit: Int?,
        override val attendeesStandbyLimit: Int,
        val isStreamingAvailable: Boolean,
        val isFavourite: Boolean,
        val isReservationRequired: Boolean,
        override val bookingId: Long?,
        override val bookingIsStandby: Boolean?,
        val standbyPosition: Int?,
        val trainerName: String?,
        val trainerId: Long?,
        val trainerPhotoUrl: String?,
        val clubId: Long,
        val clubName: String,
        val clubZone: String?
) : WithStableId, WithStartDate, WithAttendees, WithBooking, WithLocalStartEndDateTime {

    /**
     * Converts on every call with no caching, so each read repeats the parse.
     */
    override fun getStartDateTime(): LocalDateTime = startDate.toLocalDateTime()
    /**
     * A getter declared in the body, so it is left out of the generated equals, hashCode and copy.
     */
    override val endDateTime: LocalDateTime get() = endDate.toLocalDateTime()
}
