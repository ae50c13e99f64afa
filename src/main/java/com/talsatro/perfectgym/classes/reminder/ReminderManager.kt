/*
 * Splits reminders in two: a manager for the saved reminders, which takes the current time from
 * its caller, and a system layer that sets or cancels one reminder's alarm.
 */
package com.talsatro.perfectgym.classes.reminder

import com.talsatro.perfectgym.data.DbClassReminder
import org.threeten.bp.Instant

/**
 * Keeps the class reminders saved and their alarms set.
 */
interface ReminderManager {
    fun addReminder(reminder: DbClassReminder, now: Instant)
    fun cancelReminder(reminder: DbClassReminder)
    fun cancelAllReminders()
    fun recreateReminders(now: Instant)
}

/**
 * Sets and cancels the system alarm that shows a reminder.
 */
interface ReminderSystemUtils {
    fun setAlarm(reminder: DbClassReminder)
    fun cancelAlarm(reminder: DbClassReminder)
}
