package com.talsatro.perfectgym.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The user's progress in a challenge; completedInDays is null until it is completed.
 */
@Entity(tableName = "challenge_progress")
data class DbChallengeProgress(
    @PrimaryKey val id: Long,
    val timestamp: Long,
    val isDeleted: Boolean,
    val challengeId: Long,
    val activityValue: Int,
    val completionPercentage: Int,
    val completedInDays: Int?
)
