/*
 * Stateless RxJava mapper that maps every ChooseCompetition event to a Navigate to COMPETITION,
 * ignoring the event's contents.
 */
package com.talsatro.perfectgym.navigation

import com.talsatro.perfectgym.Screen
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.Navigate

import io.reactivex.functions.Function

internal object CompetitionNavigation : Function<AppEvent.User.Games.ChooseCompetition, Navigate> {
    override fun apply(it: AppEvent.User.Games.ChooseCompetition) = Navigate(Screen.COMPETITION)
}
