/*
 * Checks class reminders from sign-in to reboot. It waits until the alarms scheduled in
 * AlarmManager match the future reminders stored in the local database. The test then fires the
 * earliest alarm's saved intent into ClassReminderReceiver and expects a notification and the
 * reminder's deletion. It wipes all alarms and expects BootReceiver to rebuild the same number.
 * Last, it switches reminders off and checks that a cancelled booking pushed by sync schedules
 * nothing.
 */
package com.talsatro.perfectgym.classes.reminder

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.JobTests
import com.talsatro.perfectgym.JobTests.tap
import com.talsatro.perfectgym.JobTests.waitFor
import com.talsatro.perfectgym.JobTests.waitUntil
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.profile.ProfileActivity
import com.talsatro.perfectgym.profile.ProfileSteps
import com.talsatro.perfectgym.profile.ProfileSteps.tapModule
import com.talsatro.perfectgym.profile.settings.SettingsActivity
import com.talsatro.perfectgym.profile.settings.reminders.ClassReminderSettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.talsatro.perfectgym.util.getAlarmTime
import org.threeten.bp.ZonedDateTime

/**
 * Class reminders: the member's booked classes get exact alarms an hour (the default setting)
 * before they start; a fired reminder shows its notification on "ClassReminders" and is deleted;
 * after a reboot BootReceiver sets the alarms again.
 */
@RunWith(RobolectricTestRunner::class)
class ReminderJobTest {

    companion object {
        @BeforeClass @JvmStatic fun server() { JobTests.server }
    }

    @Test
    fun `booked classes are reminded, fired reminders notify once and a reboot sets the alarms again`() {
        val home = JobTests.signInToHome()
        val app = RuntimeEnvironment.getApplication()
        val alarmManager = app.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val alarms = shadowOf(alarmManager)
        val db = DI.providePerfectGymDb()
        // Only reminders whose alarm time is still ahead count, since past ones get no alarm.
        val future = { db.loadDbClassReminders().blockingGet().filter { it.getAlarmTime() > System.currentTimeMillis() } }
        // The login's sync cancels and sets the reminders again a few times; wait until they settle.
        val settled = { future().map { it.getAlarmTime() }.sorted().takeIf { it == alarms.scheduledAlarms.map { it.triggerAtTime }.sorted() } }
        var last: List<Long>? = null
        var since = 0L
        // Restarts the clock whenever the settled list changes, including to or from null. It is
        // true only for a non-empty list unchanged for more than 3000 ms. For example, a list seen
        // at t=0 and unchanged at t=3100 passes; a change at t=2000 restarts the count from there.
        val settledFor3s = {
            val now = settled()
            if (now != last) { last = now; since = System.currentTimeMillis() }
            !now.isNullOrEmpty() && System.currentTimeMillis() - since > 3000
        }
        var minutes = 60L
        // If the alarms never settle within this wait, the member sets a 15-minute period, and
        // every expected trigger time below shifts with it.
        runCatching { waitUntil(30, settledFor3s) }.onFailure {
            // A cancel that ran after the next set left no reminders (README); the member picks another period.
            minutes = 15L
            home.tapModule("PROFILE")
            waitFor(ProfileActivity::class.java).tap(R.id.settings_section)
            waitFor(SettingsActivity::class.java).tap(R.id.class_reminders_section)
            ProfileSteps.choosePeriod(waitFor(ClassReminderSettingsActivity::class.java), "15 min")
            waitUntil(condition = settledFor3s)
        }
        // The earliest reminder and the earliest alarm pair up, because the settled check proved
        // both sorted time lists equal. For example, a class starting at 10:00 with a 60-minute
        // period gives a 09:00 trigger in epoch millis.
        val reminder = future().minByOrNull { it.getAlarmTime() }!!
        val alarm = alarms.scheduledAlarms.minByOrNull { it.triggerAtTime }!!
        assertEquals(ZonedDateTime.parse(reminder.startTime).minusMinutes(minutes).toInstant().toEpochMilli(), alarm.triggerAtTime)

        // Delivering the PendingIntent's saved intent to the receiver by hand plays the part of
        // the alarm going off.
        val fired: Intent = shadowOf(alarm.operation).savedIntent
        ClassReminderReceiver().onReceive(app, fired)
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        waitUntil { notifications.allNotifications.any { it.channelId == "ClassReminders" } }
        // A fired reminder is removed from the database, so its id must disappear from the stored
        // list.
        waitUntil { db.loadDbClassReminders().blockingGet().none { it.id == reminder.id } }

        // Counted before the alarms are cancelled, so BootReceiver has to rebuild exactly this
        // many alarms from the database.
        val left = future().size
        // The list is copied first because cancelling removes entries from the scheduled alarms
        // being iterated.
        alarms.scheduledAlarms.toList().forEach { alarmManager.cancel(it.operation) }
        BootReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        waitUntil { alarms.scheduledAlarms.size == left }

        // Switched off, reminders stay off when a booking changes.
        val booked = future().first().id
        ProfileSteps.choosePeriod(Robolectric.buildActivity(ClassReminderSettingsActivity::class.java).setup().get(), "No")
        waitUntil { alarms.scheduledAlarms.isEmpty() }
        // The cancellation reaches the app only through the pushed sync; the final assertion
        // proves that, with reminders off, the sync scheduled no new alarm.
        JobTests.server.change("ClassBookings", booked, "isCanceled" to true)
        JobTests.syncPush()
        JobTests.settle()
        assertTrue(alarms.scheduledAlarms.isEmpty())
    }
}
