/*
 * Defines the clubs screen contract: the events it can send and the state it renders, which
 * defaults to no clubs, no progress, filter off and no location.
 */
package com.talsatro.perfectgym.clubs

import com.talsatro.perfectgym.data.ClubItem
import com.talsatro.perfectgym.data.Location

interface Clubs {

    sealed class Event {
        data class ChooseClubDetails(val clubId: Long) : Event()
        object ChooseMap : Event()
        object ChooseFilter : Event()
        object RefreshClubs : Event()
    }

    data class State(
        val clubItems: List<ClubItem> = emptyList(),
        val isInProgress: Boolean = false,
        val isFilterEnabled: Boolean = false,
        val location: Location? = null
    )
}
