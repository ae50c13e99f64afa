package com.talsatro.perfectgym.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The user's join of a challenge, through one tracking service; a canceled join stays as a row.
 */
@Entity(tableName = "challenge_join")
data class DbChallengeJoin(
    @PrimaryKey val id: Long,
    val timestamp: Long,
    val isDeleted: Boolean,
    val isCanceled: Boolean,
    val challengeId: Long,
    val joinDate: String,
    val endDate: String?,
    val trackingServiceId: Long
)
