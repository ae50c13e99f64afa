/*
 * Room entity for one statistic of a timeline activity, where the type, value and value type are
 * all Strings.
 */
package com.talsatro.perfectgym.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.talsatro.perfectgym.util.WithStableId

/**
 * The activityId field is a plain column that links each statistic to its activity.
 */
@Entity(tableName = "timeline_activity_stat")
data class DbTimelineActivityStat(
        @PrimaryKey override val id: Long,
        val timestamp: Long,
        val isDeleted: Boolean,
        val activityId: Long,
        val type: String,
        val value: String,
        val valueType: String
) : WithStableId
