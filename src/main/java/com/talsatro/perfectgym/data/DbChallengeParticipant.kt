package com.talsatro.perfectgym.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One leaderboard row of a challenge; names, photo and completion may be absent.
 */
@Entity(tableName = "challenge_participant")
data class DbChallengeParticipant(
    @PrimaryKey val id: Long,
    val timestamp: Long,
    val isDeleted: Boolean,
    val challengeId: Long,
    val accountId: Long,
    val firstName: String?,
    val lastName: String?,
    val photoUrl: String?,
    val position: Int,
    val completedInDays: Int?,
    val completionPercentage: Int?
)
