/*
 * Defines the notifications settings screen's state, its settings plus an in-progress flag, and
 * the two events it sends: toggling one item or saving.
 */
package com.talsatro.perfectgym.profile.settings.notifications

import com.talsatro.perfectgym.data.DbAccountNotificationsSettings

interface NotificationsSettings {
    /**
     * Both defaults let the screen start with no settings loaded and nothing in progress.
     */
    data class State(
        val accountNotificationsSettings: DbAccountNotificationsSettings? = null,
        val isInProgress: Boolean = false
    )

    sealed class Event {
        data class ChangeSettingEvent(val item: Item) : Event()
        object UpdateAccountSettingsEvent : Event()
    }
}
