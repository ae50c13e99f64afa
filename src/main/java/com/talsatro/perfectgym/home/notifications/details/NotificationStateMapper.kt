/*
 * Wraps each NotificationItem in a details State, as an Rx Function that can be passed directly to
 * map.
 */
package com.talsatro.perfectgym.home.notifications.details

import com.talsatro.perfectgym.data.NotificationItem
import io.reactivex.functions.Function

internal object NotificationStateMapper: Function<NotificationItem, NotificationDetails.State> {

    override fun apply(it: NotificationItem): NotificationDetails.State = NotificationDetails.State(it)
}
