package com.talsatro.perfectgym.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The user's booking of a class; a standby booking has its place on the reserve list.
 */
@Entity(tableName = "class_booking")
data class DbClassBooking(
    @PrimaryKey val id: Long,
    val timestamp: Long,
    val classesId: Long,
    val isDeleted: Boolean,
    val isStandby: Boolean,
    val isCanceled: Boolean,
    val standbyPosition: Int?
)
