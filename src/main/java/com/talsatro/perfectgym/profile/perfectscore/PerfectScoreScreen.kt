/*
 * Shows the perfect-score profile screen, with a two-tab layout and two confirmation dialogs, and
 * turns every user input into one stream of screen events. The init block maps refresh swipes,
 * child-view events and dialog button clicks into the events relay as PerfectScore events. render
 * pushes a State, or null, into the child views, the refresh spinner, the tab colours and both
 * dialogs. Each dialog is driven by rendering either a built dialog state or null, and both are
 * dismissed when the view leaves the window.
 */
package com.talsatro.perfectgym.profile.perfectscore

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.PerfectScoreScreenBinding
import com.talsatro.perfectgym.profile.perfectscore.PerfectScore.Event
import com.talsatro.perfectgym.profile.perfectscore.PerfectScore.State
import com.talsatro.perfectgym.profile.perfectscore.tab.PerfectScoreLevelsView
import com.talsatro.perfectgym.util.getCompatColor
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.orFalse
import com.talsatro.perfectgym.util.setupSelectionsWith
import com.talsatro.perfectgym.util.setupTitle
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledRefreshes
import com.talsatro.perfectgym.views.dialog.CancelDialogEvent
import com.talsatro.perfectgym.views.dialog.ConfirmDialogEvent
import com.talsatro.perfectgym.views.dialog.confirmation.ConfirmationDialog
import com.talsatro.perfectgym.views.dialog.confirmation.confirmationDialog
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Observable

class PerfectScoreScreen @JvmOverloads constructor(context: Context, attr: AttributeSet? = null) : CoordinatorLayout(context, attr), PGView<State, Event> {

    /**
     * A PublishRelay passes on only the events emitted after a subscriber attaches; every UI input
     * below is merged into it.
     */
    override val events: Relay<Event> = PublishRelay.create()

    private val pointsExplanationDialog = ConfirmationDialog(context)
    private val scoreCalculationChangeDialog = ConfirmationDialog(context)
    /**
     * The layout is inflated into this view with attach set to true before binding to this, so the
     * binding finds the children inside this screen.
     */
    private val binding = run {
        inflate(R.layout.perfect_score_screen, true)
        PerfectScoreScreenBinding.bind(this)
    }

    val toolbar: Toolbar
        get() = binding.toolbar

    init {
        binding.toolbar.setupTitle(R.string.android_perfect_score_title)
        binding.tabLayout.setupSelectionsWith(binding.oneOfLayout,
                R.string.android_perfect_score_your_points, R.string.android_perfect_score_levels)
        // Each throttled refresh gesture becomes one RefreshPerfectScore event.
        binding.swipeToRefresh.throttledRefreshes().map { Event.RefreshPerfectScore }.subscribeForever(events)
        // The points view's events are forwarded unchanged, so that view must already emit this
        // screen's Event type.
        binding.perfectScoreYourPointsView.events.subscribeForever(events)

        // Only SeeRanking events from the levels view are forwarded, re-wrapped with their
        // levelType; all other levels-view events are dropped.
        binding.perfectScoreLevelsView.events.ofType(PerfectScoreLevelsView.Event.SeeRanking::class.java)
                .map { Event.SeeRanking(it.levelType) }
                .subscribeForever(events)

        // Only confirm presses are mapped, to HidePointsExplanation; this dialog is built with no
        // cancel text.
        pointsExplanationDialog.events.ofType(ConfirmDialogEvent::class.java).map { Event.HidePointsExplanation }
                .subscribeForever(events)

        // "Details" is the dialog's confirm action, "OK" its cancel action
        scoreCalculationChangeDialog.events.let { dialogEvents ->
            val showDetailsButtonClicks = dialogEvents.ofType(ConfirmDialogEvent::class.java)
                    .map { Event.ScoreCalculationChangeDialogShowDetailsClicked }
            val okButtonClicks = dialogEvents.ofType(CancelDialogEvent::class.java)
                    .map { Event.ScoreCalculationChangeDialogOkClicked }
            Observable.merge(showDetailsButtonClicks, okButtonClicks)
        }.subscribeForever(events)
    }

    override fun render(state: State?) {
        binding.apply {
            perfectScoreYourPointsView.render(state)
            // The levels view always gets Unit, whatever the state.
            perfectScoreLevelsView.render(Unit)
            // A null state, or a null isBusy, leaves the spinner off.
            swipeToRefresh.isRefreshing = state?.isBusy.orFalse()

            // With a null state the tab colours are not touched and keep their previous values.
            state?.let {
                val selectedLevelColor = getCompatColor(it.currentLevel.color)
                val regularColor = getCompatColor(R.color.colorRegular)
                tabLayout.apply {
                    setSelectedTabIndicatorColor(selectedLevelColor)
                    setTabTextColors(regularColor, selectedLevelColor)
                }
            }
        }
        // A null state passes false for both flags, so each dialog is rendered with a null state.
        renderExplanationDialog(state?.showPointsExplanation.orFalse())
        renderRenderScoreCalculationChangeDialog(state?.showCalculationChangeDialog.orFalse())
    }

    /**
     * Both dialogs are dismissed before the view is detached, so neither stays on screen after
     * this screen is removed.
     */
    override fun onDetachedFromWindow() {
        pointsExplanationDialog.dismiss()
        scoreCalculationChangeDialog.dismiss()
        super.onDetachedFromWindow()
    }

    /**
     * OK is the cancel action and Details the confirm action, matching the mapping in init; when
     * show is false, the dialog is rendered with null.
     */
    private fun renderRenderScoreCalculationChangeDialog(show: Boolean) {
        val state = if (show) {
            confirmationDialog(
                    title = DI.translate(R.string.android_perfect_score_calculation_logic_changed_title),
                    cancelText = DI.translate(R.string.android_common_dialog_button_ok),
                    confirmText = DI.translate(R.string.android_common_dialog_button_details),
                    icon = R.drawable.ic_warning,
                    description = DI.translate(R.string.android_perfect_score_calculation_logic_changed_message)
            )
        } else null
        scoreCalculationChangeDialog.render(state)
    }

    /**
     * The explanation dialog sets cancelText to null, so confirm is its only labelled action.
     */
    private fun renderExplanationDialog(show: Boolean) {
        val state = if (show) {
            confirmationDialog(
                    title = DI.translate(R.string.android_perfect_score_explanation_dialog_title),
                    cancelText = null,
                    confirmText = DI.translate(R.string.android_perfect_score_explanation_dialog_confirm),
                    description = DI.translate(R.string.android_perfect_score_explanation_dialog_description)
            )
        } else null
        pointsExplanationDialog.render(state)
    }
}
