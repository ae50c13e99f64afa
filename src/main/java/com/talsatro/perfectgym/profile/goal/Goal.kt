/*
 * Declares the goal screen's contract: State flows from the model to the screen and Event from the
 * screen back to the model.
 */
package com.talsatro.perfectgym.profile.goal

import com.talsatro.perfectgym.data.DbCompany
import com.talsatro.perfectgym.data.GoalWithProgresses
import com.talsatro.perfectgym.data.Units
import com.talsatro.perfectgym.views.dialog.DialogEvent
import org.threeten.bp.Instant

interface Goal {

    /**
     * The current goal (null when there is none), the open confirmation and the company shown with
     * it.
     */
    data class State(
        val goal: GoalWithProgresses? = null,
        val confirmation: Confirmation? = null,
        val units: Units = Units(),
        val currentTime: Instant = Instant.EPOCH,
        val isInProgress: Boolean = false,
        val company: DbCompany? = null
    )

    sealed class Event {
        object SetGoal : Event()
        object EndGoal : Event()
        object Refresh : Event()
        /**
         * Carries the user's reply from the dialog opened for State.confirmation.
         */
        data class Answer(val dialogEvent: DialogEvent) : Event()
    }

    /**
     * The question the goal screen asks before replacing or ending the goal.
     */
    enum class Confirmation { SET_GOAL, END_GOAL }
}
