/*
 * Describes one finished activity as a timeline entry: its type, the service that recorded it,
 * when it started and a list of stats, with the day and a display title worked out from these.
 */
package com.talsatro.perfectgym.profile.activities

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.profile.ActivityType
import com.talsatro.perfectgym.util.toLocalDateTime

import org.threeten.bp.Instant
import org.threeten.bp.LocalDate

data class ActivityItem(
    override val id: Long,
    val type: ActivityType,
    val service: String,
    val serviceLogoUrl: String,
    val serviceColor: String,
    val startDate: Instant,
    val stats: List<ActivityStatItem>
) : TimelineItem() {
    /**
     * The timeline day comes from the start instant, turned into a local date-time and then cut to
     * its date.
     */
    override val date: LocalDate = startDate.toLocalDateTime().toLocalDate()

    val title: String
        get() {
            // A class visit is titled by the value of its "ClassName" stat. Any other type, or a
            // class visit with no such stat, falls back to the translated name of its type.
            val className = stats.firstOrNull { it.type == "ClassName" }?.value
            return (if (type == ActivityType.CLASS_VISIT) className else null)
                ?: DI.translate(type.nameRes)
        }
}
