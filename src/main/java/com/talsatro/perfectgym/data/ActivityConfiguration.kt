package com.talsatro.perfectgym.data

/**
 * Whether one activity type of a tracking service is counted.
 */
data class ActivityConfiguration(
    val id: Long,
    val type: DbGoalActivityType,
    val isTurnedOn: Boolean,
    val trackingServiceId: Long
)
