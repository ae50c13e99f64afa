/*
 * Adapts the selected challenge's details into the shared club-game join model, so joining a
 * challenge reuses the generic join logic tagged with ClubGameType.CHALLENGE.
 */
package com.talsatro.perfectgym.clubgames.challenge.join

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.clubgames.JoinGame
import com.talsatro.perfectgym.clubgames.gameJoinModelImpl
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.data.ChallengeDetails
import com.talsatro.perfectgym.data.ClubGameType
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.filterNotNull
import com.talsatro.perfectgym.util.optional
import io.reactivex.Observable
import kotlin.Pair

/**
 * Convenience entry point that takes the selected challenge stream and the busy flag from the app
 * model output.
 */
fun challengeJoinModelImpl(
    appModelOutput: AppModelOutput,
    eventS: Observable<JoinGame.Event>
): Pair<Observable<JoinGame.State>, Observable<AppEvent>> =
    challengeJoinModelImpl(appModelOutput.clubGames.selectedChallengeS, eventS, appModelOutput.isBusyS)

fun challengeJoinModelImpl(
    competitionDetailsS: Observable<Optional<ChallengeDetails>>,
    eventS: Observable<JoinGame.Event>,
    isBusyS: Observable<Boolean>
): Pair<Observable<JoinGame.State>, Observable<AppEvent>> {
    // Details whose challenge or id is missing are filtered out, so no id is emitted for them.
    val challengeIdS = competitionDetailsS.map {
        it.value?.challenge?.value?.id.optional
    }.filterNotNull()
    // The activity type is lower-cased with the app's locale, and a missing one becomes an empty
    // string rather than null.
    val challengeTargetActivityTypeS = competitionDetailsS.map { it.value?.challenge?.value?.targetActivityType?.toLowerCase(DI.provideLocale()).orEmpty() }
    // Missing tracking services become an empty list, so downstream always receives a list.
    val trackingServices = competitionDetailsS.map { it.value?.trackingServices.orEmpty() }
    return gameJoinModelImpl(ClubGameType.CHALLENGE, challengeIdS, challengeTargetActivityTypeS, trackingServices, eventS, isBusyS)
}
