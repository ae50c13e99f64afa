/*
 * Holds the state of the activities timeline screen and the events it sends; ActivitiesActivity
 * uses them as its PGModel type arguments.
 */
package com.talsatro.perfectgym.profile.activities

import com.talsatro.perfectgym.data.UnitSystem

interface Activities {

    data class State(
        val items: List<TimelineItem> = emptyList(),
        val isInProgress: Boolean = false,
        val hasFilters: Boolean = false,
        val unitSystem: UnitSystem = UnitSystem.METRIC
    )

    sealed class Event {
        object Refresh : Event()
        object ChooseActivitiesFilter : Event()
        /**
         * Carries the id of the chosen timeline item.
         */
        data class ChooseActivityDetails(val id: Long) : Event()
    }
}
