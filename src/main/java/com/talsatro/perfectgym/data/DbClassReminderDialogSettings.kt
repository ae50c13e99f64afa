package com.talsatro.perfectgym.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Single row (id 1) saying whether the class reminder dialog is still offered.
 */
@Entity(tableName = "class_reminder_dialog_settings")
data class DbClassReminderDialogSettings(
    val showReminderDialog: Boolean,
    @PrimaryKey val id: Long = 1
)
