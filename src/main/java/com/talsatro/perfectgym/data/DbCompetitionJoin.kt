package com.talsatro.perfectgym.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The user's join of a competition, through one tracking service; a canceled join stays as a row.
 */
@Entity(tableName = "competition_join")
data class DbCompetitionJoin(
    @PrimaryKey val id: Long,
    val timestamp: Long,
    val isDeleted: Boolean,
    val isCanceled: Boolean,
    val competitionId: Long,
    val joinDate: String,
    val endDate: String?,
    val trackingServiceId: Long
)
