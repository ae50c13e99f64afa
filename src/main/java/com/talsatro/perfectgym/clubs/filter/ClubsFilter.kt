/*
 * Screen contract: the state carries the selected club filter, and the only event chooses one.
 */
package com.talsatro.perfectgym.clubs.filter

import com.talsatro.perfectgym.data.ClubsFilterType

interface ClubsFilter {
    data class State(
        val filter: ClubsFilterType
    )

    sealed class Event {
        data class ChooseClubs(val filter: ClubsFilterType) : Event()
    }
}
