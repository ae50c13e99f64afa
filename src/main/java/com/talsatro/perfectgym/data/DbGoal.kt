/*
 * Room entity for the goal table, one row per goal keyed by id, which also satisfies WithStableId.
 */
package com.talsatro.perfectgym.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.talsatro.perfectgym.util.WithStableId

/**
 * endDate and trackingServiceId are nullable, so rows may omit them, while startDate is always
 * required.
 */
@Entity(tableName = "goal")
data class DbGoal(
        @PrimaryKey override val id: Long,
        val timestamp: Long,
        val isDeleted: Boolean,
        val name: String,
        val status: GoalStatus,
        val targetActivityGoal: DbTargetActivityGoal,
        val goalTimePeriod: GoalPeriod,
        val activityType: DbGoalActivityType,
        val targetValue: Int,
        val startDate: String,
        val endDate: String?,
        val trackingServiceId: Long?
) : WithStableId
