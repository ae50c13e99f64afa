/*
 * Builds the localized reminder notification text. It combines the class name, the club (with its
 * zone when present), a day word chosen from the reminder period, and the display time of the
 * class start.
 */
@file:JvmName("ClassReminderReceiverKt")

package com.talsatro.perfectgym.classes.reminder

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.data.ClassReminderPeriod
import com.talsatro.perfectgym.data.DbClassReminder
import com.talsatro.perfectgym.util.getDisplayTime
import com.talsatro.perfectgym.util.toLocalDateTime

internal fun getNotificationText(reminder: DbClassReminder): String {
    val displayTime = reminder.startTime.toLocalDateTime().getDisplayTime()
    val date = reminder.reminderPeriod.toDateText()
    // The zone follows the club name after a space. For example, club "Central" with zone "Pool"
    // gives "Central Pool".
    val clubName = if (reminder.clubZone != null) {
        "${reminder.clubName} ${reminder.clubZone}"
    } else {
        reminder.clubName
    }
    // The format arguments are, in order, class name, club text, day word and start time.
    return DI.translate(
        R.string.android_class_reminder_notification_text,
        null,
        reminder.className,
        clubName,
        date,
        displayTime
    )
}

/**
 * Lead times of two hours or less, and NONE, pick the "today" string. ONE_DAY picks tomorrow, and
 * TWO_DAYS picks the day after tomorrow. Because the when is exhaustive, any new period value must
 * be given a branch here.
 */
fun ClassReminderPeriod.toDateText(): String = when (this) {
    ClassReminderPeriod.AT_TIME_OF_EVENT,
    ClassReminderPeriod.FIVE_MINUTES,
    ClassReminderPeriod.TEN_MINUTES,
    ClassReminderPeriod.QUARTER,
    ClassReminderPeriod.ONE_HOUR,
    ClassReminderPeriod.NONE,
    ClassReminderPeriod.TWO_HOURS -> DI.translate(R.string.android_class_reminder_today)
    ClassReminderPeriod.ONE_DAY -> DI.translate(R.string.android_class_reminder_tomorrow)
    ClassReminderPeriod.TWO_DAYS -> DI.translate(R.string.android_class_reminder_day_after_tomorrow)
}
