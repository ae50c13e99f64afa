package com.talsatro.perfectgym.profile.goal

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.bottombar.BottomNavigationBar
import com.talsatro.perfectgym.data.GoalStatus
import com.talsatro.perfectgym.databinding.GoalScreenBinding
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.setupTitle
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.throttledClicks
import com.talsatro.perfectgym.util.throttledRefreshes
import com.talsatro.perfectgym.views.dialog.confirmation.ConfirmationDialog
import com.talsatro.perfectgym.widget.FullProgressDashboard
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay

import io.reactivex.Observable

class GoalScreen @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    CoordinatorLayout(context, attrs), PGView<Goal.State, Goal.Event> {

    override val events: Relay<Goal.Event> = PublishRelay.create()

    /**
     * One dialog lives as long as the screen, and render shows or hides it from the state.
     */
    private val confirmationDialog = ConfirmationDialog(context)

    // The layout is inflated into this view, which is then bound as the root.
    private val binding = run {
        inflate(R.layout.goal_screen, true)
        GoalScreenBinding.bind(this)
    }

    val toolbar: Toolbar
        get() = binding.toolbar

    val bottomNavigation: BottomNavigationBar
        get() = binding.noGoalView.bottomNavigation

    init {
        with(binding) {
            toolbar.setupTitle(R.string.android_goal_title)
            // All user inputs are merged into one stream of events; both set-goal buttons produce
            // the same SetGoal event.
            Observable.mergeArray(
                noGoalView.setGoalButton.throttledClicks().map { Goal.Event.SetGoal },
                setNewGoalButton.throttledClicks().map { Goal.Event.SetGoal },
                goalView.goalDashboard.events.ofType(FullProgressDashboard.Event.ButtonClick::class.java).map { Goal.Event.EndGoal },
                confirmationDialog.events.map { Goal.Event.Answer(it) },
                goalsSwipeToRefresh.throttledRefreshes().map { Goal.Event.Refresh }
            ).subscribeForever(events)
        }
    }

    /**
     * A null state shows the no-goal view, renders no confirmation dialog and stops the refresh
     * spinner.
     */
    override fun render(state: Goal.State?) {
        confirmationDialog.render(state?.confirmation?.asDialogState)
        val goal = state?.goal
        with(binding) {
            if (goal == null) {
                goalOrNoGoal.selected = "noGoal"
                setNewGoalButton.setVisible(false)
            } else {
                goalOrNoGoal.selected = "goal"
                goalView.goalDashboard.render(
                    goalDashboardState(
                        goal,
                        state.units,
                        state.currentTime,
                        state.company?.photoUrl
                    )
                )
                // The button to set a new goal shows only once the current goal is completed; with
                // no goal it is always hidden.
                setNewGoalButton.setVisible(goal.goal.status == GoalStatus.Completed)
            }
            // The spinner follows the state on every render, so a refresh started by a swipe stops
            // only when the state reports it is no longer in progress.
            goalsSwipeToRefresh.isRefreshing = state != null && state.isInProgress
        }
    }

    override fun onDetachedFromWindow() {
        // Dismissing before the view leaves the window keeps the dialog from outliving the screen
        // it belongs to.
        confirmationDialog.dismiss()
        super.onDetachedFromWindow()
    }
}
