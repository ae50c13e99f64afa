/*
 * Extension helpers that turn timeline activities and stat items into display dates, enum values,
 * icons and text. Stat items are matched on their type string: typeIcon picks a drawable and
 * getDisplayValue picks a private formatter. The formatters add unit suffixes from DI.translate,
 * and distances go through formatDistance with the caller's unit system.
 */
package com.talsatro.perfectgym.util

import androidx.annotation.DrawableRes
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.data.TimelineActivityDetails
import com.talsatro.perfectgym.data.TimelineActivityWithStats
import com.talsatro.perfectgym.data.UnitSystem
import com.talsatro.perfectgym.profile.ActivityType
import com.talsatro.perfectgym.profile.activities.ActivityItem
import com.talsatro.perfectgym.profile.activities.ActivityStatItem
import com.talsatro.perfectgym.units.formatDistance
import org.threeten.bp.Duration
import org.threeten.bp.LocalDate

val TimelineActivityWithStats.dayOfWeek: String
    get() = activity.startDate.toLocalDateTime().getDisplayLocalizedDayOfWeek()

val TimelineActivityWithStats.date: LocalDate
    get() = activity.startDate.toLocalDateTime().toLocalDate()

val TimelineActivityWithStats.displayLocalizedDate: String
    get() = activity.startDate.toLocalDateTime().getDisplayLocalizedDate()

/**
 * first throws NoSuchElementException when no ActivityType has a value equal to activityType.
 */
val TimelineActivityDetails.activityTypeValue: ActivityType
    get() = ActivityType.values().first { it.value == activityType }

val ActivityItem.displayLocalizedDate: String
    get() = startDate.toLocalDateTime().getDisplayLocalizedDate()

val ActivityItem.displayTime: String
    get() = startDate.toLocalDateTime().getDisplayTime()

/**
 * Types not listed give a null icon, and ClubName uses the same icon as Distance.
 */
val ActivityStatItem.typeIcon: Int?
    @DrawableRes
    get() = when (type) {
        "Duration" -> R.drawable.ic_clock
        "Calories" -> R.drawable.ic_kcal
        "Steps" -> R.drawable.ic_steps
        "ClubName", "Distance" -> R.drawable.ic_distance
        else -> null
    }

/**
 * Types not listed return null, and ClubName is shown as its raw value with no formatting.
 */
fun ActivityStatItem.getDisplayValue(unitSystem: UnitSystem): String? =
        when (type) {
            "Duration" -> duration()
            "Calories" -> calories()
            "Steps" -> steps()
            "ClubName" -> value
            "Distance" -> distance(unitSystem)
            else -> null
        }

/**
 * Splits the seconds in value into hours, minutes and seconds. For 3725: hours is 1, the remaining
 * 125 seconds give 2 minutes, and 5 seconds are left. Minutes are always written, while hours and
 * seconds are written only when above zero, so 120 gives just the minutes part; trim drops the
 * leading space that is left when hours are omitted.
 */
private fun ActivityStatItem.duration(): String {
    val duration = Duration.ofSeconds(value.toLong())
    val hours = duration.toHours()
    val minutes = duration.minusHours(hours).toMinutes()
    val seconds = duration.minusHours(hours).minusMinutes(minutes).seconds
    return StringBuilder()
            .apply {
                if (hours > 0) append("$hours" + DI.translate(R.string.glossary_h))
                append(" $minutes" + DI.translate(R.string.glossary_min))
                if (seconds > 0) append(" $seconds" + DI.translate(R.string.glossary_sec))
            }
            .toString().trim()
}

private fun ActivityStatItem.calories(): String = "$value " + DI.translate(R.string.glossary_kcal)

private fun ActivityStatItem.steps(): String = "$value"

private fun ActivityStatItem.distance(unitSystem: UnitSystem): String = value.toDouble().formatDistance(unitSystem)
