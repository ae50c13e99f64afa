package com.talsatro.perfectgym.data

import com.talsatro.perfectgym.util.WithStableId

/**
 * Stat linked to a timeline activity by activityId; value is kept as text beside its valueType.
 */
data class DbTimelineActivityStat(
        override val id: Long,
        val timestamp: Long,
        val isDeleted: Boolean,
        val activityId: Long,
        val type: String,
        val value: String,
        val valueType: String
) : WithStableId
