/*
 * Events go from the view to a model, and State snapshots of the trainers, the selected club and a
 * busy flag come back to be drawn.
 */
package com.talsatro.perfectgym.pt.trainers

import com.talsatro.perfectgym.data.ClubItem
import com.talsatro.perfectgym.data.TrainerItem

interface PtTrainers {

    sealed class Event {
        object ChooseClub : Event()
        object Refresh : Event()
        data class ChangeQuery(val query: String?) : Event()
        data class ChooseTrainer(val id: Long) : Event()
    }

    /**
     * Only trainers has a default, an empty list.
     */
    data class State(val trainers: List<TrainerItem> = listOf(),
                     val selectedClub: ClubItem?,
                     val isBusy: Boolean)
}
