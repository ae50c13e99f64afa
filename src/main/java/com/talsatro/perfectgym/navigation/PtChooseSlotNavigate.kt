/*
 * RxJava mapper that maps each personal-training SelectSlot event to a Navigate to
 * Screen.PT_TRAININGS and discards the event's contents.
 */
package com.talsatro.perfectgym.navigation

import com.talsatro.perfectgym.Screen
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.Navigate

import io.reactivex.functions.Function

object PtChooseSlotNavigate : Function<AppEvent.User.PersonalTrainings.SelectSlot, Navigate> {
    override fun apply(it: AppEvent.User.PersonalTrainings.SelectSlot): Navigate = Navigate(Screen.PT_TRAININGS)
}
