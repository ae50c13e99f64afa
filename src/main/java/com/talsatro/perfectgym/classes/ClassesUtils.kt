/*
 * Extension properties that turn class data into display text and booking or capacity flags. They
 * give durations in minutes, localized date and time strings from the start date, sign-up state
 * from the booking, and spot figures from the attendee limits. When attendeesLimit is null, every
 * capacity flag is false and both spot values are null.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.data.ClassesDetails
import com.talsatro.perfectgym.data.FullClassesDetails
import com.talsatro.perfectgym.data.WithAttendees
import com.talsatro.perfectgym.data.WithBooking
import com.talsatro.perfectgym.data.WithStartDate
import com.talsatro.perfectgym.util.getDisplayDateWithLocalizedDayOfWeek
import com.talsatro.perfectgym.util.getDisplayLocalizedDate
import com.talsatro.perfectgym.util.getDisplayLocalizedDayOfWeek
import com.talsatro.perfectgym.util.getDisplayTime
import com.talsatro.perfectgym.util.toLocalDateTime
import org.threeten.bp.Duration
import org.threeten.bp.LocalDate

val FullClassesDetails.duration get() = "${Duration.between(startDate.toLocalDateTime(), endDate.toLocalDateTime()).toMinutes()} ${DI.translate(R.string.glossary_min)}"

val ClassesDetails.duration get() = "${Duration.between(startDate.toLocalDateTime(), endDate.toLocalDateTime()).toMinutes()} ${DI.translate(R.string.glossary_min)}"

val WithStartDate.dayOfWeek get() = startDate.toLocalDateTime().getDisplayLocalizedDayOfWeek()

val WithStartDate.date: LocalDate get() = startDate.toLocalDateTime().toLocalDate()

val WithStartDate.displayLocalizedDate get() = startDate.toLocalDateTime().getDisplayLocalizedDate()

val WithStartDate.displayDateWithLocalizedDayOfWeek get() = startDate.toLocalDateTime().getDisplayDateWithLocalizedDayOfWeek()

val WithStartDate.displayTime get() = startDate.toLocalDateTime().getDisplayTime()

val WithBooking.signedUp get() = bookingId != null

/**
 * bookingIsStandby must be exactly true; a null value counts as not on the reserve list.
 */
val WithBooking.signedUpOnReserveList get() = bookingIsStandby == true

/**
 * Full when regular plus standby places are used up; e.g. limit 10, standby 2, count 12 gives 0,
 * so full.
 */
val WithAttendees.isFull get() = attendeesLimit?.let { limit -> limit + attendeesStandbyLimit - attendeesCount <= 0 } ?: false

/**
 * At least 70% booked while neither full nor standby-only; e.g. 7 of 10 qualifies, 6 of 10 does
 * not.
 */
val WithAttendees.haveLastSpots: Boolean get() = attendeesLimit?.let { limit ->
    !isFull && !haveOnlyStandbySpots && (attendeesCount.toFloat() / limit >= LAST_SPOTS_THRESHOLD)
} ?: false

/**
 * Non-null only in the last-spots state, so this and availableSpots never both return a value.
 */
val WithAttendees.lastSpotsCount get() = attendeesLimit?.takeIf { haveLastSpots }?.let { limit -> limit - attendeesCount }

/**
 * Regular places gone but standby left; e.g. limit 10, standby 2, count 10.
 */
val WithAttendees.haveOnlyStandbySpots: Boolean get() = attendeesLimit?.let { limit -> !isFull && limit - attendeesCount <= 0 } ?: false

/**
 * Outside the last-spots state shows "remaining/limit"; e.g. 3 of 10 booked gives "7/10".
 */
val WithAttendees.availableSpots get() = attendeesLimit?.takeUnless { haveLastSpots }?.let { limit -> "${limit - attendeesCount}/$limit" }

private const val LAST_SPOTS_THRESHOLD = 0.7
