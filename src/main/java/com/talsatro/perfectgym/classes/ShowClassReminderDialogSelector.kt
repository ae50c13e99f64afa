/*
 * Reads the showReminderDialog flag from the stored dialog settings. As a plain Kotlin function
 * type, it works wherever a (DbClassReminderDialogSettings) -> Boolean is expected.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.data.DbClassReminderDialogSettings

object ShowClassReminderDialogSelector : (DbClassReminderDialogSettings) -> Boolean {
    override fun invoke(it: DbClassReminderDialogSettings): Boolean {
        return it.showReminderDialog
    }
}
