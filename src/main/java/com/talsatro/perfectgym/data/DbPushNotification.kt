package com.talsatro.perfectgym.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A push notification the company sent; isRead is kept on the device only.
 */
@Entity(tableName = "push_notification")
data class DbPushNotification(
    @PrimaryKey val id: Long,
    val companyId: Long,
    val content: String,
    val sentDate: String,
    val subject: String,
    val isDeleted: Boolean,
    val timestamp: Long,
    val isRead: Boolean
)
