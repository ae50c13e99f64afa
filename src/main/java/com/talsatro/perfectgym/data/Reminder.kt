/*
 * Reminder commands that either add one class reminder or cancel all reminders.
 */
package com.talsatro.perfectgym.data

sealed class Reminder : AppCommand() {
    data class AddReminder(
        val reminder: DbClassReminder
    ) : Reminder()

    object CancelAllReminders : Reminder()
}
