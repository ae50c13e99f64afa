/*
 * Immutable goal record joining its status, time period, activity type and integer target; the end
 * date and tracking-service icon URL may be null.
 */
package com.talsatro.perfectgym.data

data class Goal(
    val id: Long,
    val name: String,
    val status: GoalStatus,
    val targetActivityGoal: DbTargetActivityGoal,
    val goalTimePeriod: GoalPeriod,
    val activityType: DbGoalActivityType,
    val targetValue: Int,
    val startDate: String,
    val endDate: String?,
    val trackingServiceIconUrl: String?,
    val trackingServiceType: String
)
