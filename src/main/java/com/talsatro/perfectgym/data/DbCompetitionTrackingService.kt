package com.talsatro.perfectgym.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Links a competition to a tracking service that can count its activity.
 */
@Entity(tableName = "competition_tracking_service")
data class DbCompetitionTrackingService(
    @PrimaryKey val id: Long,
    val timestamp: Long,
    val competitionId: Long,
    val trackingServiceId: Long,
    val isDeleted: Boolean
)
