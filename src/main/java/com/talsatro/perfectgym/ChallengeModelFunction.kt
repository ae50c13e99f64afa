/*
 * Wraps challengeModelImpl in a singleton object implementing the challenge screen's model
 * function type.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.clubgames.challenge.Challenge
import com.talsatro.perfectgym.clubgames.challenge.challengeModelImpl
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput

import io.reactivex.Observable

object ChallengeModelFunction : (
    AppModelOutput,
    Observable<Challenge.Event>
) -> Pair<Observable<Challenge.State>, Observable<AppEvent>> {

    /**
     * The pair type is written out here, so a change in challengeModelImpl's result surfaces as an
     * error at this line.
     */
    override fun invoke(
        appModelOutput: AppModelOutput,
        uiEvents: Observable<Challenge.Event>
    ): Pair<Observable<Challenge.State>, Observable<AppEvent>> =
        challengeModelImpl(appModelOutput, uiEvents)
}
