/*
 * Carries the three authentication values, each required and never null.
 */
package com.talsatro.perfectgym.data

data class TrackingServiceConnectionDetails (
    val authMethod: String,
    val authUrl: String,
    val redirectUrl: String
)
