/*
 * Holds the texts and flags for one day of the calendar strip, with an id derived from its date.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.util.WithStableId
import org.threeten.bp.LocalDate

/**
 * A day of the classes calendar strip; isSelected changes in place while the id stays the date's.
 */
data class CalendarItem(
    val localDate: LocalDate,
    val dayOfWeek: String,
    val dayOfMonth: String,
    var isSelected: Boolean,
    val hasClasses: Boolean,
    val hasBookedClasses: Boolean
) : WithStableId {
    /**
     * The id is the negated epoch day, so each date keeps its own stable id: epoch day 0 gives 0
     * and epoch day 5 gives -5.
     */
    override val id: Long = -localDate.toEpochDay()
}
