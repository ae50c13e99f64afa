/*
 * Stateless RxJava mapper that maps every ChooseClubDetails event to a Navigate to CLUB_DETAILS,
 * ignoring the event's contents.
 */
package com.talsatro.perfectgym.navigation

import com.talsatro.perfectgym.Screen
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.Navigate

import io.reactivex.functions.Function

internal object ClubDetailsNavigation : Function<AppEvent.User.Clubs.ChooseClubDetails, Navigate> {
    override fun apply(it: AppEvent.User.Clubs.ChooseClubDetails) = Navigate(Screen.CLUB_DETAILS)
}
