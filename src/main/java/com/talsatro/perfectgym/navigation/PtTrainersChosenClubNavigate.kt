/*
 * RxJava mapper that turns each Trainers ChooseClub event into a Navigate built from the BACK
 * constant and ignores the event's data.
 */
package com.talsatro.perfectgym.navigation

import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.Navigate
import com.talsatro.perfectgym.util.BACK

import io.reactivex.functions.Function

object PtTrainersChosenClubNavigate : Function<AppEvent.User.Trainers.ChooseClub, Navigate> {
    override fun apply(it: AppEvent.User.Trainers.ChooseClub): Navigate = Navigate(BACK)
}
