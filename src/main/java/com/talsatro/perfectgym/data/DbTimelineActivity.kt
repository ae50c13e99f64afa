/*
 * Room entity for a timeline activity whose primary key also serves as its WithStableId id.
 */
package com.talsatro.perfectgym.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.talsatro.perfectgym.util.WithStableId

/**
 * The start date stays a raw String column and is never parsed here.
 */
@Entity(tableName = "timeline_activity")
data class DbTimelineActivity(
        @PrimaryKey override val id: Long,
        val timestamp: Long,
        val isDeleted: Boolean,
        val activityType: String,
        val trackingServiceId: Long,
        val startDate: String
) : WithStableId
