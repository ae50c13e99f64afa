/*
 * Defines a Room table row turning one tracking-service activity on or off.
 */
package com.talsatro.perfectgym.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.talsatro.perfectgym.util.WithStableId

/**
 * Rows are keyed by id, which also serves WithStableId, not by trackingServiceActivityId.
 */
@Entity(tableName = "activity_configuration")
data class DbActivityConfiguration(
    @PrimaryKey override val id: Long,
    val timestamp: Long,
    val isDeleted: Boolean,
    val trackingServiceActivityId: Long,
    val isTurnedOn: Boolean
) : WithStableId
