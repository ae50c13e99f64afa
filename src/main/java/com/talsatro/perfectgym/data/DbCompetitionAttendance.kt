package com.talsatro.perfectgym.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * How many people take part in a competition.
 */
@Entity(tableName = "competition_attendance")
data class DbCompetitionAttendance(
    @PrimaryKey val id: Long,
    val timestamp: Long,
    val isDeleted: Boolean,
    val competitionId: Long,
    val participantsCount: Int
)
