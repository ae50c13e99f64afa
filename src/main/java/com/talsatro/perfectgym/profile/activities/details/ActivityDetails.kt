/*
 * Holds the state and user events of the activity details screen.
 */
package com.talsatro.perfectgym.profile.activities.details

import com.talsatro.perfectgym.data.UnitSystem
import com.talsatro.perfectgym.profile.activities.ActivityItem

import org.threeten.bp.LocalDate

interface ActivityDetails {

    /**
     * Every field has a default, so an empty State is valid: no date, no activity, nothing in
     * progress, no confirmation and metric units.
     */
    data class State(
        val today: LocalDate? = null,
        val activity: ActivityItem? = null,
        val isInProgress: Boolean = false,
        val isDeleteConfirmationVisible: Boolean = false,
        val unitSystem: UnitSystem = UnitSystem.METRIC
    )

    /**
     * These three events are the steps of deleting an activity: start, cancel and confirm.
     */
    sealed class Event {
        object DeleteActivityStart : Event()
        object DeleteActivityCancel : Event()
        object DeleteActivityConfirm : Event()
    }
}
