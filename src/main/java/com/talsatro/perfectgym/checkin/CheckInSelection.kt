/*
 * Holds the check-in club picker's render state and its one event, choosing a club by id.
 */
package com.talsatro.perfectgym.checkin

import com.talsatro.perfectgym.data.ClubItem

interface CheckInSelection {
    data class State(val clubItems: List<ClubItem> = emptyList(), val isInProgress: Boolean = false)
    sealed class Event {
        data class CheckIn(val clubId: Long) : Event()
    }
}
