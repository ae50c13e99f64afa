package com.talsatro.perfectgym.data

import com.talsatro.perfectgym.util.WithStableId

/**
 * Implements WithStableId through id; startDate is a raw string, not a parsed date.
 */
data class DbTimelineActivity(
        override val id: Long,
        val timestamp: Long,
        val isDeleted: Boolean,
        val activityType: String,
        val trackingServiceId: Long,
        val startDate: String
) : WithStableId
