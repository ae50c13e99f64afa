/*
 * Presents challengeJoinModelImpl as a singleton model function driven by JoinGame events and
 * producing JoinGame states along with app events.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.clubgames.JoinGame
import com.talsatro.perfectgym.clubgames.challenge.join.challengeJoinModelImpl
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput

import io.reactivex.Observable

object ChallengeJoinModelFunction :
    (
    AppModelOutput,
    Observable<JoinGame.Event>
) -> Pair<Observable<JoinGame.State>, Observable<AppEvent>> {
    /**
     * Delegates directly; the inferred return type must match the declared pair.
     */
    override fun invoke(
        appModelOutput: AppModelOutput,
        uiEvents: Observable<JoinGame.Event>
    ) = challengeJoinModelImpl(appModelOutput, uiEvents)
}
