/*
 * Holds the participants screen's contract: State() is an empty list with no anonymous count and
 * nothing in progress, and Refresh is its only event.
 */
package com.talsatro.perfectgym.classes.details.participants

import com.talsatro.perfectgym.data.DbClassesParticipant

interface ClassesParticipants {

    /**
     * The listed participants of the selected class and how many more attend unlisted.
     */
    data class State(
        val participants: List<DbClassesParticipant> = emptyList(),
        val anonymousParticipantsNumber: Int = 0,
        val isInProgress: Boolean = false
    )

    sealed class Event {
        object Refresh : Event()
    }
}
