/*
 * Stateless RxJava mapper that maps every ChooseGameDetail event to a Navigate to
 * CLUB_GAME_DETAIL, whatever the event holds.
 */
package com.talsatro.perfectgym.navigation

import com.talsatro.perfectgym.Screen
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.Navigate

import io.reactivex.functions.Function

internal object ChallengeDetailNavigation : Function<AppEvent.User.Games.ChooseGameDetail, Navigate> {
    override fun apply(it: AppEvent.User.Games.ChooseGameDetail) = Navigate(Screen.CLUB_GAME_DETAIL)
}
