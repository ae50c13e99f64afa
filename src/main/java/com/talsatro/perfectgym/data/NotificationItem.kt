package com.talsatro.perfectgym.data

/**
 * A push notification as listed; sentDate is already formatted as time ago.
 */
data class NotificationItem(
    val id: Long,
    val title: String,
    val content: String,
    val sentDate: String,
    val isRead: Boolean
)
