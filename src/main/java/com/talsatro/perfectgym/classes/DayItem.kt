/*
 * Day header list item whose stable id is the negated epoch day of its date.
 */
package com.talsatro.perfectgym.classes

import org.threeten.bp.LocalDate

internal class DayItem(override val date: LocalDate, val dayOfWeek: String, val displayDate: String) : Item() {
    override val id = -date.toEpochDay()
}
