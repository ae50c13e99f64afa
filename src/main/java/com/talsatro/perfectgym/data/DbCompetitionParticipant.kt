package com.talsatro.perfectgym.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One leaderboard row of a competition; names and photo may be absent.
 */
@Entity(tableName = "competition_participant")
data class DbCompetitionParticipant(
    @PrimaryKey val id: Long,
    val timestamp: Long,
    val isDeleted: Boolean,
    val competitionId: Long,
    val accountId: Long,
    val firstName: String?,
    val lastName: String?,
    val photoUrl: String?,
    val position: Int,
    val activityValue: Int
)
