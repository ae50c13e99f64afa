/*
 * Holds one tracking service's display, authentication and connection-state values in a single
 * record.
 */
package com.talsatro.perfectgym.data

/**
 * The auth method and both URLs are nullable here, unlike in TrackingServiceConnectionDetails.
 */
data class TrackingService(
    val id: Long,
    val type: String,
    val description: String,
    val authMethod: String?,
    val authUrl: String?,
    val redirectUrl: String?,
    val color: String,
    val iconUrl: String,
    val logoUrl: String,
    val isConnected: Boolean,
    val connectionId: Long
)
