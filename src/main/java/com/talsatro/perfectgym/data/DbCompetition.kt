package com.talsatro.perfectgym.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Competition row; dates stay raw strings and a null participantsLimit means no cap.
 */
@Entity(tableName = "competition")
data class DbCompetition(
    @PrimaryKey val id: Long,
    val timestamp: Long,
    val isDeleted: Boolean,
    val name: String,
    val description: String?,
    val iconUrl: String?,
    val startDate: String,
    val endDate: String,
    val signUpDueDate: String,
    val targetActivityType: String,
    val targetDescription: String?,
    val regulations: String,
    val prizes: String,
    val prizePoints: Long,
    val participantsLimit: Int?,
    val companyId: Long
)
