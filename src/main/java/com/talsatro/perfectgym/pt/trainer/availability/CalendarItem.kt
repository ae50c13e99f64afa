/*
 * One day in the availability calendar: its date, display labels and flags. The id depends only on
 * the date, and isSelected is mutable so selection can change in place.
 */
package com.talsatro.perfectgym.pt.trainer.availability

import com.talsatro.perfectgym.util.WithStableId
import org.threeten.bp.LocalDate

internal data class CalendarItem(
        val localDate: LocalDate,
        val dayOfWeek: String,
        val dayOfMonth: String,
        var isSelected: Boolean,
        val hasClasses: Boolean,
        val hasBookedClasses: Boolean) : WithStableId {
    // Stable id derived from the date, negated epoch day
    override val id: Long = -localDate.toEpochDay()
}
