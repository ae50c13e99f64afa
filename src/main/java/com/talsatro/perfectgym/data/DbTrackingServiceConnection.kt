package com.talsatro.perfectgym.data

/**
 * Records whether a tracking service is connected; the service is referenced by trackingServiceId,
 * not held directly.
 */
data class DbTrackingServiceConnection(
	val id: Long,
	val timestamp: Long,
	val isDeleted: Boolean,
	val trackingServiceId: Long,
	val isConnected: Boolean
)
