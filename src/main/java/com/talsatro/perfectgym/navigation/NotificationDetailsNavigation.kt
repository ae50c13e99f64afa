/*
 * Stateless RxJava mapper that maps every ChooseNotificationDetails event to a Navigate to
 * NOTIFICATION_DETAILS, ignoring the event's contents.
 */
package com.talsatro.perfectgym.navigation

import com.talsatro.perfectgym.Screen
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.Navigate

import io.reactivex.functions.Function

internal object NotificationDetailsNavigation : Function<AppEvent.User.Notifications.ChooseNotificationDetails, Navigate> {
    override fun apply(it: AppEvent.User.Notifications.ChooseNotificationDetails) = Navigate(Screen.NOTIFICATION_DETAILS)
}
