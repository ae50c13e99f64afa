/*
 * Marks the start of a day in the timeline.
 */
package com.talsatro.perfectgym.profile.activities

import org.threeten.bp.LocalDate

data class DayItem(
    val localDate: LocalDate,
    val dayOfWeek: String,
    val displayDate: String
) : TimelineItem() {
    /**
     * The id is the negated epoch day, so 1970-01-02 gives -1 and each date gets its own id.
     */
    override val id: Long = -localDate.toEpochDay()
    override val date = localDate
}
