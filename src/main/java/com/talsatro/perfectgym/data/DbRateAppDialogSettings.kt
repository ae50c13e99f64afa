package com.talsatro.perfectgym.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import org.threeten.bp.Instant

/**
 * Single row (id 1) holding the earliest time the rate-app dialog may appear again.
 */
@Entity(tableName = "rate_app_dialog_settings")
data class DbRateAppDialogSettings(
    val nextDialogAppearance: Instant,
    @PrimaryKey val id: Long = 1
)
