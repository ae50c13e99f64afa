/*
 * Maps a request to open class reminder settings into a screen-change app event for the class
 * reminder settings screen, ignoring the event's contents.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.Screen
import com.talsatro.perfectgym.data.AppEvent
import io.reactivex.functions.Function

internal object OpenReminderSettingsScreenMapper : Function<Classes.Event.OpenClassReminderSettings, AppEvent.User.ChooseScreen> {
    override fun apply(it: Classes.Event.OpenClassReminderSettings) = AppEvent.User.ChooseScreen(Screen.SETTINGS_CLASS_REMINDER)
}
