/*
 * Takes a ChooseNotificationDetails event, ignores its contents and always returns a Navigate to
 * NOTIFICATIONS.
 */
package com.talsatro.perfectgym.navigation

import com.talsatro.perfectgym.Screen
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.Navigate

import io.reactivex.functions.Function

internal object NotificationsNavigation : Function<AppEvent.User.Notifications.ChooseNotificationDetails, Navigate> {
    override fun apply(it: AppEvent.User.Notifications.ChooseNotificationDetails) = Navigate(Screen.NOTIFICATIONS)
}
