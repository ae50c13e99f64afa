/*
 * Maps any input, whatever its type or value, to the single UpdateClassReminderDialogSettings app
 * event, which is referenced without being constructed.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.data.AppEvent

import io.reactivex.functions.Function

object UpdateClassReminderSettingsMapper : Function<Any, AppEvent.User.Settings.UpdateClassReminderDialogSettings> {
    override fun apply(t: Any) = AppEvent.User.Settings.UpdateClassReminderDialogSettings
}
