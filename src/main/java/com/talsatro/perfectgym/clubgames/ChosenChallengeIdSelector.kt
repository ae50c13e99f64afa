/*
 * Extracts the challengeId from a ChooseChallenge event, turning user choices into challenge ids.
 */
package com.talsatro.perfectgym.clubgames

import com.talsatro.perfectgym.data.AppEvent

import io.reactivex.functions.Function

internal object ChosenChallengeIdSelector : Function<AppEvent.User.Games.ChooseChallenge, Long> {
    override fun apply(it: AppEvent.User.Games.ChooseChallenge): Long = it.challengeId
}
