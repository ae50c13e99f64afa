/*
 * RxJava mapper that maps each ChooseTrainerDetails event to a Navigate to Screen.TRAINER_DETAILS
 * and ignores the event's contents entirely.
 */
package com.talsatro.perfectgym.navigation

import com.talsatro.perfectgym.Screen
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.Navigate

import io.reactivex.functions.Function

object TrainerDetailsNavigate : Function<AppEvent.User.Trainers.ChooseTrainerDetails, Navigate> {
    override fun apply(it: AppEvent.User.Trainers.ChooseTrainerDetails): Navigate = Navigate(Screen.TRAINER_DETAILS)
}
