/*
 * Room entity for a personal training booking, keyed by id and linking club, company, trainer,
 * training type and remote account ids.
 */
package com.talsatro.perfectgym.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.talsatro.perfectgym.util.WithStableId

/**
 * Start and end dates are stored as text, so any SQL ordering or comparison on them works on
 * strings, not times.
 */
@Entity(tableName = "personal_training_booking")
data class DbPersonalTrainingBooking(
    @PrimaryKey override val id: Long,
    val clubId: Long,
    val companyId: Long,
    val startDate: String,
    val trainerId: Long,
    val name: String?,
    val isCanceled: Boolean,
    val isCompleted: Boolean,
    val isDeleted: Boolean,
    val personalTrainingTypeId: Long,
    val remoteAccountId: Long,
    val endDate: String,
    val timestamp: Long
) : WithStableId
