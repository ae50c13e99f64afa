/*
 * Small single-purpose interfaces let generic code read a raw start string, a parsed start and
 * end, attendee counts, booking state or a name from any type that offers them. One helper can
 * then serve several models that share only that capability.
 */
package com.talsatro.perfectgym.data

import org.threeten.bp.LocalDateTime

/**
 * Has a start date kept as the server's date-time string.
 */
interface WithStartDate {
    val startDate: String
}

/**
 * Has a start date-time kept as the server's date-time string.
 */
interface WithStartDateTime {
    val startDateTime: String
}

/**
 * Has a parsed start and end, so overlaps and durations can be computed.
 */
interface WithLocalStartEndDateTime {
    /**
     * Declared as a function rather than a property, so implementers may compute it on each call.
     */
    fun getStartDateTime(): LocalDateTime
    val endDateTime: LocalDateTime
}

/**
 * Has attendee counts; a null attendeesLimit means the class has no cap.
 */
interface WithAttendees {
    val attendeesCount: Int
    val attendeesLimit: Int?
    val attendeesStandbyLimit: Int
}

/**
 * Has the user's booking, both fields null when not booked.
 */
interface WithBooking {
    val bookingId: Long?
    val bookingIsStandby: Boolean?
}

/**
 * Has a display name.
 */
interface WithName {
    val name: String
}
