package com.talsatro.perfectgym.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Challenge row; dates stay raw strings and a null participantsLimit means no cap.
 */
@Entity(tableName = "challenge")
data class DbChallenge(
    @PrimaryKey val id: Long,
    val timestamp: Long,
    val isDeleted: Boolean,
    val name: String,
    val description: String?,
    val iconUrl: String?,
    val startDate: String,
    val endDate: String,
    val signUpDueDateUtc: String,
    val targetActivityType: String,
    val targetActivityValue: Int,
    val targetActivityDailyLimitValue: Int?,
    val durationInDays: Int,
    val regulations: String,
    val prizes: String,
    val prizePoints: Long,
    val companyId: Long,
    val participantsLimit: Int?
)
