package com.talsatro.perfectgym.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * How many people take part in a challenge.
 */
@Entity(tableName = "challenge_attendance")
data class DbChallengeAttendance(
    @PrimaryKey val id: Long,
    val timestamp: Long,
    val isDeleted: Boolean,
    val challengeId: Long,
    val participantsCount: Int
)
