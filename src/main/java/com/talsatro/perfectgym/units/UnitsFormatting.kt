/*
 * Turns activity values and goal settings into display text. It converts whole kilometres or miles
 * to metres, shows metres in the user's length unit, and builds value, target, streak, date-range
 * and ordinal strings. Unit words come from DI.translate. The String-keyed overloads map a type
 * name through safeValueOf and fall back to Units() when no units are given.
 */
package com.talsatro.perfectgym.units

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.data.DbGoalActivityType
import com.talsatro.perfectgym.data.DbTargetActivityGoal
import com.talsatro.perfectgym.data.GoalPeriod
import com.talsatro.perfectgym.data.UnitSystem
import com.talsatro.perfectgym.data.Units
import com.talsatro.perfectgym.profile.ActivityType
import com.talsatro.perfectgym.util.displayLocalizedDate
import com.talsatro.perfectgym.util.toLocalDateTime
import org.threeten.bp.Instant
import kotlin.math.roundToInt

// Activity values come from the API in base units: distances in metres, energy in kcal.

private const val METERS_IN_KILOMETER = 1000.0
/**
 * The international mile in metres.
 */
private const val METERS_IN_MILE = 1609.344

fun Int.getFromKilometersToMeters(): Int = (this * METERS_IN_KILOMETER).roundToInt()

/**
 * Rounds to the nearest metre; for example, 3 miles is 4828.032 metres, which gives 4828.
 */
fun Int.getFromMilesToMeters(): Int = (this * METERS_IN_MILE).roundToInt()

/**
 * A distance in metres shown in kilometres or miles with one decimal, e.g. 1500.0 gives "1.5 km".
 */
fun Double.formatDistance(unitSystem: UnitSystem): String = when (unitSystem) {
    // Any system other than IMPERIAL falls through to kilometres. String.format uses the default
    // locale, so the decimal separator may be a comma. For example, 8046.72 m divided by 1609.344
    // gives 5.0 miles.
    UnitSystem.IMPERIAL -> "%.1f %s".format(this / METERS_IN_MILE, DI.translate(R.string.android_goal_type_distance_unit_imperial))
    else -> "%.1f %s".format(this / METERS_IN_KILOMETER, DI.translate(R.string.android_goal_type_distance_unit_metric))
}

/**
 * A goal's activity value with its unit: a distance in the user's length units, calories in kcal,
 * steps and counts as plain numbers with the activity's name for steps.
 */
fun formatValue(targetActivityGoal: DbTargetActivityGoal, activityType: DbGoalActivityType, value: Int, units: Units): String =
    when (targetActivityGoal) {
        // The value is taken as metres and shown in the user's length unit; for example, 2500
        // becomes 2.5 in kilometres.
        DbTargetActivityGoal.Distance -> value.toDouble().formatDistance(units.length)
        DbTargetActivityGoal.Calories -> "$value ${DI.translate(R.string.glossary_kcal)}"
        DbTargetActivityGoal.Steps -> "$value ${DI.translate(R.string.glossary_activity_type_steps)}"
        DbTargetActivityGoal.Count, DbTargetActivityGoal.Unknown -> "$value"
    }

/**
 * The same for a club game, whose target type comes as the goal's name, e.g. "Distance".
 */
fun formatValue(targetActivityType: String?, value: Int, units: Units?): String =
    formatValue(DbTargetActivityGoal.safeValueOf(targetActivityType.orEmpty()), DbGoalActivityType.Unknown, value, units ?: Units())

/**
 * A streak of periods, e.g. "3 days" for a daily goal; weekly streaks are a plain count.
 */
fun formatValue(goalPeriod: GoalPeriod, count: Int): String = when (goalPeriod) {
    // Uses the plural form that matches count. Weekly and any other period return just the number;
    // for example, a count of 2 gives "2".
    GoalPeriod.Daily -> "$count ${DI.translate(R.plurals.glossary_days, count)}"
    else -> "$count"
}

/**
 * A target reached within a number of days, e.g. "5.0 km in 7 days".
 */
fun formatTarget(targetActivityGoal: DbTargetActivityGoal, activityType: DbGoalActivityType, value: Int, days: Int, units: Units): String =
    "${formatValue(targetActivityGoal, activityType, value, units)} ${DI.translate(R.string.glossary_in)} $days ${DI.translate(R.plurals.glossary_days, days)}"

/**
 * Null type names and null units are replaced before delegating, so callers can pass API fields as
 * they arrive.
 */
fun String?.formatTarget(value: Int, days: Int, units: Units?): String =
    formatTarget(DbTargetActivityGoal.safeValueOf(orEmpty()), DbGoalActivityType.Unknown, value, days, units ?: Units())

/**
 * The period of a finished goal, e.g. "1 March 2020 - 7 March 2020".
 */
fun formatGoalSummary(start: Instant, end: Instant): String =
    "${start.toLocalDateTime().displayLocalizedDate} - ${end.toLocalDateTime().displayLocalizedDate}"

/**
 * The name resource of an activity type given by its enum name, or null for an unknown one.
 */
fun formatActivityType(name: String): Int? = ActivityType.values().find { it.name == name }?.nameRes

/**
 * An English ordinal, e.g. 1 gives "1st", 12 gives "12th" and 23 gives "23rd".
 */
fun Int.toOrdinal(): String = this.toString() + when {
    // This check comes first because 11, 12 and 13 take "th" despite their last digit. For
    // example, 112 % 100 is 12, giving "112th", while 22 % 100 is 22, so it falls through to the
    // "nd" branch.
    this % 100 in 11..13 -> "th"
    this % 10 == 1 -> "st"
    this % 10 == 2 -> "nd"
    this % 10 == 3 -> "rd"
    else -> "th"
}
