/*
 * Stateless RxJava mapper that maps every ChooseChallenge event to a Navigate to CHALLENGE,
 * ignoring the event's contents.
 */
package com.talsatro.perfectgym.navigation

import com.talsatro.perfectgym.Screen
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.Navigate

import io.reactivex.functions.Function

internal object ChallengeNavigation : Function<AppEvent.User.Games.ChooseChallenge, Navigate> {
    override fun apply(it: AppEvent.User.Games.ChooseChallenge) = Navigate(Screen.CHALLENGE)
}
