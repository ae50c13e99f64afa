/*
 * Turns a stored push notification into a list item, showing how long ago it was sent relative to
 * now.
 */
package com.talsatro.perfectgym.util

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.data.DbPushNotification
import com.talsatro.perfectgym.data.NotificationItem
import org.threeten.bp.Duration
import org.threeten.bp.Instant

fun DbPushNotification.toNotificationItem(now: Instant) = NotificationItem(
        id,
        subject,
        content,
        Duration.between(sentDate.toLocalDateTime(), now.toLocalDateTime(DI.provideTimeZoneId())).toTimeAgo(),
        isRead)
