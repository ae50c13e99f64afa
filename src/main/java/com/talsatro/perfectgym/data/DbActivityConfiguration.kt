package com.talsatro.perfectgym.data

import com.talsatro.perfectgym.util.WithStableId

/**
 * Links a tracking-service activity id to an on/off flag, keyed by the stable id.
 */
data class DbActivityConfiguration(
    override val id: Long,
    val timestamp: Long,
    val isDeleted: Boolean,
    val trackingServiceActivityId: Long,
    val isTurnedOn: Boolean
) : WithStableId
