/*
 * Helpers that give a calendar day's midnight bounds and test a time against them.
 */
package com.talsatro.perfectgym.classes

import org.threeten.bp.LocalDateTime

internal val CalendarItem.dayLimits: Pair<LocalDateTime, LocalDateTime>
    get() = localDate.atStartOfDay() to localDate.plusDays(1).atStartOfDay()

/**
 * Start is included, end is excluded.
 */
internal fun LocalDateTime.isBetween(start: LocalDateTime, end: LocalDateTime): Boolean {
    return (isEqual(start) || isAfter(start)) && isBefore(end)
}
