package com.talsatro.perfectgym.data

import com.talsatro.perfectgym.util.WithStableId

/**
 * Implements WithStableId through id; connectionDetails may be null, while color, iconUrl and
 * logoUrl are always non-null strings.
 */
data class DbTrackingService(
	override val id: Long,
	val timestamp: Long,
	val isDeleted: Boolean,
	val type: String,
	val description: String,
	val connectionDetails: TrackingServiceConnectionDetails?,
	val color: String,
	val iconUrl: String,
	val logoUrl: String
) : WithStableId
