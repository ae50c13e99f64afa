package com.talsatro.perfectgym.data

/**
 * Links one activity type to a tracking service through trackingServiceId; timestamp and isDeleted
 * sit alongside.
 */
data class DbTrackingServiceActivity(
	val id: Long,
	val timestamp: Long,
	val isDeleted: Boolean,
	val activityType: DbGoalActivityType,
	val trackingServiceId: Long
)
