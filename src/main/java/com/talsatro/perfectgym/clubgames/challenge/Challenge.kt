/*
 * Declares the state and event types for the challenge screen: State is an immutable snapshot of
 * what is shown, Event is a closed set of inputs the screen can send, and ChallengeState says
 * where a challenge is in time.
 */
package com.talsatro.perfectgym.clubgames.challenge

import com.talsatro.perfectgym.data.ChallengeDetails
import com.talsatro.perfectgym.data.ClubGameDetailType
import com.talsatro.perfectgym.data.Units
import org.threeten.bp.Instant

interface Challenge {

    /**
     * Every field has a default, so State() is a starting value with no details, no current time
     * and both flags false.
     */
    data class State(
            val challengeDetails: ChallengeDetails? = null,
            val units: Units = Units(),
            val currentTime: Instant? = null,
            val isInProgress: Boolean = false,
            val isDropChallengeDialogVisible: Boolean = false
    )

    sealed class Event {
        data class ChooseChallengeDetailEvent(val detail: ClubGameDetailType) : Event()
        object ChooseChallengeJoinEvent : Event()
        object DropChallengeEvent : Event()
        object CancelDropChallengeEvent : Event()
        object ConfirmDropChallengeEvent : Event()
        object InviteEvent : Event()
    }
}

/**
 * Where a challenge is in time.
 */
enum class ChallengeState { NOT_STARTED, IN_PROGRESS, ENDED }
