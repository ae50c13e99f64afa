package com.talsatro.perfectgym.pt.booked

import org.threeten.bp.LocalDate

data class DayItem(override val date: LocalDate, val dayOfWeek: String, val displayDate: String) : Item() {
    // Negative epoch day keeps day header ids apart from the other item ids
    override val id = -date.toEpochDay()

    /**
     * The id is the negated epoch day, for example 2024-01-01 is epoch day 19723, so the id is
     * -19723.
     */
    override fun toString() = "DayItem[date=$date, id=$id]"
}
