/*
 * Stateless RxJava mapper that maps every SelectActivityTypes event to a Navigate to
 * Screen.UNKNOWN, leaving the other arguments at defaults.
 */
package com.talsatro.perfectgym.navigation

import com.talsatro.perfectgym.Screen
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.Navigate

import io.reactivex.functions.Function

internal object SelectActivityTypesNavigation : Function<AppEvent.User.Activities.SelectActivityTypes, Navigate> {
    override fun apply(it: AppEvent.User.Activities.SelectActivityTypes) = Navigate(Screen.UNKNOWN)
}
