/*
 * Stateless RxJava mapper that maps every ChooseClubClasses event to a Navigate to
 * CLASSES_OF_TYPE, ignoring the event's contents.
 */
package com.talsatro.perfectgym.navigation

import com.talsatro.perfectgym.Screen
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.Navigate

import io.reactivex.functions.Function

internal object ClassesOfTypeNavigation : Function<AppEvent.User.Classes.ChooseClubClasses, Navigate> {
    override fun apply(it: AppEvent.User.Classes.ChooseClubClasses) = Navigate(Screen.CLASSES_OF_TYPE)
}
