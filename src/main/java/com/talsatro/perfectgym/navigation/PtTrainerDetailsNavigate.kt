/*
 * RxJava mapper that maps each PtChooseTrainerDetails event to a Navigate to
 * Screen.PT_TRAINER_DETAILS; it never reads the event's fields.
 */
package com.talsatro.perfectgym.navigation

import com.talsatro.perfectgym.Screen
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.Navigate

import io.reactivex.functions.Function

object PtTrainerDetailsNavigate : Function<AppEvent.User.Trainers.PtChooseTrainerDetails, Navigate> {
    override fun apply(it: AppEvent.User.Trainers.PtChooseTrainerDetails): Navigate = Navigate(Screen.PT_TRAINER_DETAILS)
}
