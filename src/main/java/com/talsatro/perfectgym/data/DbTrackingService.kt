/*
 * Room entity storing one tracking service per row in the tracking_service table, with a
 * soft-delete flag and a timestamp.
 */
package com.talsatro.perfectgym.data

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.talsatro.perfectgym.util.WithStableId

/**
 * Room reads the embedded connection details back as null when all of their columns are null.
 */
@Entity(tableName = "tracking_service")
data class DbTrackingService(
	@PrimaryKey override val id: Long,
	val timestamp: Long,
	val isDeleted: Boolean,
	val type: String,
	val description: String,
	@Embedded val connectionDetails: TrackingServiceConnectionDetails?,
	val color: String,
	val iconUrl: String,
	val logoUrl: String
) : WithStableId
