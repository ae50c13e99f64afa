/*
 * Event and state types shared by the trainers filter screen and its model.
 */
package com.talsatro.perfectgym.pt.filter

import com.talsatro.perfectgym.data.ClubItem

interface PtTrainersFilter {
    sealed class Event {
        data class ChooseClub(val id: Long) : Event()
    }

    data class State(val clubs: List<ClubItem> = emptyList())
}
