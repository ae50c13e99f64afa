/*
 * Defines a Room table row of notification on/off flags by topic and by channel, with
 * class-reminder settings, a timestamp and a deletion flag.
 */
package com.talsatro.perfectgym.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.talsatro.perfectgym.util.WithStableId

/**
 * Room keys rows by id, which also fulfils WithStableId; the reminder minutes are nullable
 * regardless of isClassReminderActive.
 */
@Entity(tableName = "account_notifications_settings")
data class DbAccountNotificationsSettings(
    @PrimaryKey override val id: Long,
    val isClubNotificationsActive: Boolean,
    val isBookingsNotificationsActive: Boolean,
    val isClubGamesAndGoalsNotificationsActive: Boolean,
    val isDealsAndOffersNotificationsActive: Boolean,
    val isSmsNotificationsActive: Boolean,
    val isEmailNotificationsActive: Boolean,
    val isPushNotificationsChannelActive: Boolean,
    val isClassReminderActive: Boolean,
    val minutesBeforeClassReminderConfiguration: Int?,
    val timestamp: Long,
    val isDeleted: Boolean
) : WithStableId
