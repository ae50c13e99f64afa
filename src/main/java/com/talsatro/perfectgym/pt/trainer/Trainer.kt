/*
 * Declares what a trainer-details screen model exchanges: State snapshots it publishes and Event
 * inputs it accepts for refreshing, toggling favourite status or choosing a slot.
 */
package com.talsatro.perfectgym.pt.trainer

import com.talsatro.perfectgym.data.PersonalTrainingGroupedSlots
import org.threeten.bp.LocalDate

interface Trainer {
    data class State(
        val photoUrl: String? = null,
        val displayName: String? = null,
        val position: String? = null,
        val description: String? = null,
        val isFavourite: Boolean = false,
        val freeSlots: List<PersonalTrainingGroupedSlots> = emptyList(),
        val today: LocalDate = LocalDate.ofEpochDay(0),
        val isBusy: Boolean = false
    )
    sealed class Event {
        object Refresh : Event()
        object ChangeIsFavourite : Event()
        /**
         * Identifies the chosen slot only by its start date-time string.
         */
        data class SelectSlot(val startDateTime: String) : Event()
    }
}
