/*
 * Room entity for goal_progress, holding an activity value for one iteration of the goal named by
 * goalId, though no foreign key is declared.
 */
package com.talsatro.perfectgym.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.talsatro.perfectgym.util.WithStableId

@Entity(tableName = "goal_progress")
data class DbGoalProgress(
        @PrimaryKey override val id: Long,
        val timestamp: Long,
        val isDeleted: Boolean,
        val goalId: Long,
        val iteration: Long,
        val activityValue: Int
) : WithStableId
