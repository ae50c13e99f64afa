/*
 * Holds one class session's full details: timing, attendance and limits, trainer, club, rating and
 * the user's booking state. It fills the WithStableId, WithStartDate, WithAttendees, WithBooking
 * and WithLocalStartEndDateTime contracts. Start and end dates are kept as strings and parsed to
 * LocalDateTime through toLocalDateTime only when read.
 */
package com.talsatro.perfectgym.data

import com.talsatro.perfectgym.util.WithStableId
import com.talsatro.perfectgym.util.toLocalDateTime
import org.threeten.bp.LocalDateTime

data class FullClassesDetails(
        override val id: Long,
        override val startDate: String,
        val endDate: String,
        override val attendeesCount: Int,
        override val attendeesLimit: Int?,
        override val attendeesStandbyLimit: Int,
        val trainerPhotoUrl: String?,
        val trainerName: String?,
        val trainerPosition: String?,
        val trainerDescription: String?,
        val clubId: Long,
        val rating: Double,
        val ratingsCount: Int,
        val clubName: String,
        val name: String,
        val description: String?,
        val photoUrl: String?,
        val classTypeId: Long,
        override val bookingId: Long?,
        val isReservationRequired: Boolean,
        override val bookingIsStandby: Boolean?,
        val clubZone: String?,
        val isStreamingAvailable: Boolean,
        val standbyPosition: Int?,
        val trainerId: Long?,
        val isFavourite: Boolean): WithStableId, WithStartDate, WithAttendees, WithBooking, WithLocalStartEndDateTime{

    /**
     * Nothing is cached, so each call parses startDate again.
     */
    override fun getStartDateTime(): LocalDateTime =
        startDate.toLocalDateTime()

    /**
     * A getter with no backing field, so endDate is parsed afresh on each read, while the start
     * time is reached through a function instead.
     */
    override val endDateTime: LocalDateTime
        get() = endDate.toLocalDateTime()
}
