package com.talsatro.perfectgym.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Links a challenge to a tracking service that can count its activity.
 */
@Entity(tableName = "challenge_tracking_service")
data class DbChallengeTrackingService(
    @PrimaryKey val id: Long,
    val timestamp: Long,
    val challengeId: Long,
    val trackingServiceId: Long,
    val isDeleted: Boolean
)
