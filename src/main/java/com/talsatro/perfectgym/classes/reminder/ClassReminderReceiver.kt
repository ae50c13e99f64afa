/*
 * Handles a fired reminder broadcast. It reads the reminder id from the intent and loads all
 * stored reminders. When one matches, it posts a high-priority notification and then cancels that
 * reminder through the reminder manager. Tapping the notification opens HomeActivity. Every
 * broadcast also emits StartApplication(true), whatever the load result.
 */
package com.talsatro.perfectgym.classes.reminder

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import androidx.core.app.NotificationCompat
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.DbClassReminder
import com.talsatro.perfectgym.home.HomeActivity
import com.talsatro.perfectgym.util.getCompatColor
import com.talsatro.perfectgym.util.log
import com.talsatro.perfectgym.util.optional
import com.talsatro.perfectgym.util.put
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy

class ClassReminderReceiver : BroadcastReceiver() {

    private val disposables = CompositeDisposable()
    // Looked up on first use: the host may create a manifest receiver before the Application is set up.
    private val db by lazy { DI.providePerfectGymDb() }
    private val reminderManager by lazy { DI.provideReminderManager() }

    override fun onReceive(context: Context, intent: Intent) {
        // A missing extra gives -1, so a reminder is found only if one is stored with that id.
        val reminderId = intent.getLongExtra(REMINDER_EXTRAS, -1)
        // A failed lookup is wrapped by optional, so it reaches onSuccess with a null value
        // instead of an error. Load errors are only logged.
        disposables += db.loadDbClassReminders()
            .map { it.find { it.id == reminderId }.optional }
            .subscribeBy(
                onError = { log("reminderReceiver error $it") },
                onSuccess = { handleReminder(it.value, context) }
            )
        // This runs right away and does not wait for the reminder load to finish.
        DI.provideAppModel().events.put(AppEvent.System.StartApplication(true))
    }

    /**
     * A null reminder does nothing. Otherwise the notification is posted first, and the reminder
     * is cancelled after that.
     */
    private fun handleReminder(reminder: DbClassReminder?, context: Context) =
        reminder?.let { notify(it, context); reminderManager.cancelReminder(it) }

    /**
     * The Long id is truncated to an Int notification id, so a later notification for the same id
     * replaces the earlier one. If the service cast fails, nothing is posted.
     */
    private fun notify(reminder: DbClassReminder, context: Context) =
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager)
            ?.notify(reminder.id.toInt(), getNotification(reminder, context))

    /**
     * The notification is posted on the "ClassReminders" channel. BigTextStyle shows the full text
     * when expanded, and auto-cancel removes the notification on tap.
     */
    private fun getNotification(reminder: DbClassReminder, context: Context) = getNotificationText(reminder).let { text ->
        NotificationCompat
            .Builder(context.applicationContext, "ClassReminders")
            .setSmallIcon(R.mipmap.ic_launcher)
            .setLargeIcon(getBitmap(context))
            .setContentTitle(DI.translate(R.string.android_class_reminder_notification_title))
            .setContentText(text)
            .setStyle(NotificationCompat.BigTextStyle().bigText(text))
            .setLights(context.getCompatColor(R.color.colorAccent), 200, 200)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(getPendingIntent(context))
            .build()
    }

    private fun getBitmap(context: Context) =
        BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher)

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT means every reminder notification shares one
     * PendingIntent.
     */
    private fun getPendingIntent(context: Context) = PendingIntent.getActivity(
        context,
        0,
        Intent(context, HomeActivity::class.java),
        PendingIntent.FLAG_UPDATE_CURRENT
    )

    companion object {
        // Senders must put the reminder id under this key as a Long.
        const val REMINDER_EXTRAS = "ClassReminderReceiver.REMINDER_EXTRAS"
    }
}
