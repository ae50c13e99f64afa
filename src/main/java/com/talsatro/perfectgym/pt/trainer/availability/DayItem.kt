/*
 * Header row for one date in the slot list, with a negated epoch-day id and a midnight start time.
 */
package com.talsatro.perfectgym.pt.trainer.availability

import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime

internal class DayItem(
        override val date: LocalDate,
        override val dayOfWeek: String,
        val displayDate: String
) : Item() {
    override val id: Long = -date.toEpochDay()
    override val startDateTime: LocalDateTime = date.atStartOfDay()
}
