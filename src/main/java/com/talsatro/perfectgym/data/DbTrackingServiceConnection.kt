/*
 * Room entity holding whether the tracking service named by trackingServiceId is connected, plus a
 * soft-delete flag.
 */
package com.talsatro.perfectgym.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "tracking_service_connection")
data class DbTrackingServiceConnection(
	@PrimaryKey val id: Long,
	val timestamp: Long,
	val isDeleted: Boolean,
	val trackingServiceId: Long,
	val isConnected: Boolean
)
