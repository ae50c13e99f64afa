/*
 * Stateless RxJava mapper that maps every ChooseClassesOfTypeDetails event to a Navigate to
 * CLASSES_OF_TYPE_DETAILS, ignoring the event's contents.
 */
package com.talsatro.perfectgym.navigation

import com.talsatro.perfectgym.Screen
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.Navigate

import io.reactivex.functions.Function

internal object ClassesDetailsOfTypeNavigation : Function<AppEvent.User.Classes.ChooseClassesOfTypeDetails, Navigate> {
    override fun apply(it: AppEvent.User.Classes.ChooseClassesOfTypeDetails) = Navigate(Screen.CLASSES_OF_TYPE_DETAILS)
}
