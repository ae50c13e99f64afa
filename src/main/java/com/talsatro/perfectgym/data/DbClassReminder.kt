package com.talsatro.perfectgym.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A scheduled reminder for a booked class, keyed by the booking id; startTime is the class's raw
 * date-time string.
 */
@Entity(tableName = "class_reminder")
data class DbClassReminder(
    @PrimaryKey val id: Long,
    val startTime: String,
    val clubName: String,
    val className: String,
    val clubZone: String?,
    val reminderPeriod: ClassReminderPeriod
)
