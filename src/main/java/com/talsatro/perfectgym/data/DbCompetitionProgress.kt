package com.talsatro.perfectgym.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The user's activity value so far in a competition.
 */
@Entity(tableName = "competition_progress")
data class DbCompetitionProgress(
    @PrimaryKey val id: Long,
    val timestamp: Long,
    val isDeleted: Boolean,
    val competitionId: Long,
    val activityValue: Int
)
