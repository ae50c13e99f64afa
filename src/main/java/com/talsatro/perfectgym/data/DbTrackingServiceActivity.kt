/*
 * Room entity linking one goal activity type to the tracking service named by trackingServiceId,
 * soft-deletable.
 */
package com.talsatro.perfectgym.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "tracking_service_activity")
data class DbTrackingServiceActivity(
	@PrimaryKey val id: Long,
	val timestamp: Long,
	val isDeleted: Boolean,
	val activityType: DbGoalActivityType,
	val trackingServiceId: Long
)
