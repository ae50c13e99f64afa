/*
 * Defines the details screen's state, which wraps one notification item, and its single no-op
 * event.
 */
package com.talsatro.perfectgym.home.notifications.details

import com.talsatro.perfectgym.data.NotificationItem

interface NotificationDetails {

    data class State(val notification: NotificationItem)
    sealed class Event {
        object NoEvents: Event()
    }
}
