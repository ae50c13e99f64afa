/*
 * Rebuilds class reminders after the device starts, then tells the app model that the application
 * is starting.
 */
package com.talsatro.perfectgym.classes.reminder

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.util.put
import org.threeten.bp.Instant

class BootReceiver : BroadcastReceiver() {

    /**
     * Includes the standard boot actions, the locked-boot action and vendor quick-boot actions.
     */
    private val actions = setOf(
        "android.intent.action.BOOT_COMPLETED",
        "android.intent.action.QUICKBOOT_POWERON",
        "android.intent.action.LOCKED_BOOT_COMPLETED",
        "com.htc.intent.action.QUICKBOOT_POWERON"
    )

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent or null action fails this check, so nothing runs.
        if (intent?.action in actions) {
            val reminderManager = DI.provideReminderManager()
            // Reminders are recreated relative to the current instant.
            reminderManager.recreateReminders(Instant.now())
            val appModel = DI.provideAppModel()
            appModel.events.put(AppEvent.System.StartApplication(true))
        }
    }
}
