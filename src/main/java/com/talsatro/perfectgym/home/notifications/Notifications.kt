/*
 * Defines the notifications screen contract: the State the screen renders, built from items, a
 * busy flag and the mark-as-read button flag, and the user Events it sends.
 */
package com.talsatro.perfectgym.home.notifications

import com.talsatro.perfectgym.data.NotificationItem

interface Notifications {

    data class State(
        val notifications: List<NotificationItem> = emptyList(),
        val isBusy: Boolean,
        val showMarkAsReadButton: Boolean
    )


    sealed class Event {
        object Refresh : Event()
        object MarkAllAsRead : Event()
        data class ChooseNotification(val id: Long) : Event()
    }
}
