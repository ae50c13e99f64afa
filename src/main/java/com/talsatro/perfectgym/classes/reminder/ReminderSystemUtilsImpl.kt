/*
 * Sets and cancels exact system alarms for class reminders through AlarmManager. Both operations
 * use the same broadcast PendingIntent to ClassReminderReceiver, carrying the reminder id. Because
 * the intent is keyed by that id, cancelAlarm rebuilds a matching intent and reaches the alarm
 * setAlarm registered. If the alarm service is unavailable, both methods do nothing.
 */
package com.talsatro.perfectgym.classes.reminder

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import com.talsatro.perfectgym.data.DbClassReminder
import com.talsatro.perfectgym.util.getAlarmTime

class ReminderSystemUtilsImpl(
        private val context: Context
) : ReminderSystemUtils {

    override fun setAlarm(reminder: DbClassReminder) {
        (context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager)?.let { alarmManager ->
            val notificationPendingIntent = getNotificationPendingIntent(reminder)
            // From API 23, setExactAndAllowWhileIdle lets the alarm fire while the device idles;
            // RTC_WAKEUP reads the time as wall-clock millis and wakes the device.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, reminder.getAlarmTime(), notificationPendingIntent)
            } else {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, reminder.getAlarmTime(), notificationPendingIntent)
            }
        }
    }

    override fun cancelAlarm(reminder: DbClassReminder) {
        (context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager)?.let { alarmManager ->
            val notificationPendingIntent = getNotificationPendingIntent(reminder)
            alarmManager.cancel(notificationPendingIntent)
            // Besides removing the scheduled alarm, this also invalidates the PendingIntent
            // itself.
            notificationPendingIntent.cancel()
        }
    }

    /**
     * Extras play no part in intent matching, so the request code id.toInt(), which keeps only the
     * low 32 bits, tells reminders apart. FLAG_UPDATE_CURRENT replaces the extras of a matching
     * intent.
     */
    private fun getNotificationPendingIntent(reminder: DbClassReminder): PendingIntent =
            PendingIntent.getBroadcast(
                    context,
                    reminder.id.toInt(),
                    Intent(context, ClassReminderReceiver::class.java).putExtra("ClassReminderReceiver.REMINDER_EXTRAS", reminder.id),
                    PendingIntent.FLAG_UPDATE_CURRENT)
}
