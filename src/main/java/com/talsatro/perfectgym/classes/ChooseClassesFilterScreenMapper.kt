/*
 * Maps a choose-filter event to a screen-change app event for the classes filter screen, ignoring
 * everything the event carries.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.Screen
import com.talsatro.perfectgym.data.AppEvent
import io.reactivex.functions.Function

private object ChooseClassesFilterScreenMapper : Function<Classes.Event.ChooseClassesFilter, AppEvent.User.ChooseScreen> {
    override fun apply(it: Classes.Event.ChooseClassesFilter) = AppEvent.User.ChooseScreen(Screen.CLASSES_FILTER)
}
