/*
 * Lists the goal kinds the wizard offers. Each one bundles the value the API knows it by, the
 * period it counts over and every resource the wizard needs to draw it. Daily kinds (steps,
 * calories) share the daily prefix, and weekly kinds (distance, club visits) share the weekly one,
 * so the sentence reads prefix, target, suffix. The GoalPeriod used here is this package's own
 * DAY/WEEK enum, which is separate from the data layer's Daily/Weekly one used when formatting.
 */
package com.talsatro.perfectgym.profile.goal.wizard

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.talsatro.perfectgym.R

/**
 * The kinds of goal the wizard offers, in the order shown: the API's target activity goal (value),
 * the period its target counts over, and how the wizard shows it (icon, tint, name, description,
 * the "prefix target suffix" sentence, unit and background).
 */
enum class GoalType(
    val value: String,
    val period: GoalPeriod,
    @DrawableRes val iconRes: Int,
    @ColorRes val colorRes: Int,
    @StringRes val nameRes: Int,
    @StringRes val descriptionRes: Int,
    @StringRes val measurePrefixRes: Int,
    @StringRes val measureSuffixRes: Int,
    @StringRes val unitRes: Int,
    @DrawableRes val backgroundRes: Int
) {
    /**
     * Counted per day, and its name comes from the shared glossary resource.
     */
    STEPS(
        "Steps", GoalPeriod.DAY, R.drawable.ic_steps, R.color.colorAccent,
        R.string.glossary_activity_type_steps, R.string.android_goal_wizard_type_steps_description,
        R.string.android_goal_wizard_measure_prefix_daily, R.string.android_goal_wizard_measure_suffix_steps,
        R.string.android_goal_wizard_unit_steps, R.drawable.blue_gradient_background
    ),
    CALORIES(
        "Calories", GoalPeriod.DAY, R.drawable.ic_kcal, R.color.colorOrange,
        R.string.glossary_activity_type_calories, R.string.android_goal_wizard_type_calories_description,
        R.string.android_goal_wizard_measure_prefix_daily, R.string.android_goal_wizard_measure_suffix_calories,
        R.string.glossary_kcal, R.drawable.blue_gradient_background
    ),
    /**
     * Counted per week. The unit passed is the metric distance label, and the name is a wizard
     * string rather than a glossary one like the others.
     */
    DISTANCE(
        "Distance", GoalPeriod.WEEK, R.drawable.ic_distance, R.color.colorGreen,
        R.string.android_goal_wizard_type_distance, R.string.android_goal_wizard_type_distance_description,
        R.string.android_goal_wizard_measure_prefix_weekly, R.string.android_goal_wizard_measure_suffix_distance,
        R.string.android_goal_type_distance_unit_metric, R.drawable.blue_gradient_background
    ),
    /**
     * Its API value is written as one word, unlike the constant's name.
     */
    CLUB_VISIT(
        "ClubVisit", GoalPeriod.WEEK, R.drawable.ic_club_visit, R.color.colorSecondaryAccent,
        R.string.glossary_activity_type_club_visit, R.string.android_goal_wizard_type_club_visit_description,
        R.string.android_goal_wizard_measure_prefix_weekly, R.string.android_goal_wizard_measure_suffix_club_visits,
        R.string.android_goal_wizard_unit_visits, R.drawable.blue_gradient_background
    )
}

/**
 * The period a wizard goal's target counts over.
 */
enum class GoalPeriod { DAY, WEEK }
