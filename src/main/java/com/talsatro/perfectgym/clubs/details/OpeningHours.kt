/*
 * Declares the opening hours screen contract: a State holding regular weekly hours and dated
 * exceptions, both empty by default.
 */
package com.talsatro.perfectgym.clubs.details

import org.threeten.bp.Instant

interface OpeningHours {
    data class State(val openingHours: List<OpeningHoursItem> = listOf(),
                     val exceptions: List<OpeningHoursExceptionItem> = listOf())

    data class OpeningHoursItem(val weekDayNr: Int, val weekDay: String, val hours: List<String>)
    /**
     * Instants bound the exception, while dates and hours are display text.
     */
    data class OpeningHoursExceptionItem(val dateFrom: Instant, val dateTo: Instant, val dates: String, val hours: String)

    sealed class Event
}
