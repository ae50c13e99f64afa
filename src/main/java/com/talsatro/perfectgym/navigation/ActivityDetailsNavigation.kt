/*
 * Stateless RxJava mapper that turns every ChooseActivityDetails event into a Navigate to
 * ACTIVITY_DETAILS, ignoring the event's contents.
 */
package com.talsatro.perfectgym.navigation

import com.talsatro.perfectgym.Screen
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.Navigate

import io.reactivex.functions.Function

internal object ActivityDetailsNavigation : Function<AppEvent.User.Activities.ChooseActivityDetails, Navigate> {
    override fun apply(it: AppEvent.User.Activities.ChooseActivityDetails) = Navigate(Screen.ACTIVITY_DETAILS)
}
