/*
 * Shows the user's current fitness goal on a dashboard, or a no-goal placeholder, and turns taps
 * and refreshes into Goal.Event values. GoalScreen merges its view sources into the events relay,
 * and render switches between the two layouts. For a goal it passes a FullProgressDashboard.State
 * built by goalDashboardState, which works out progress, streaks, days left, check items and table
 * rows from GoalWithProgresses. The dashboard labels are translated once into top-level
 * properties, and Goal.Confirmation values become confirmation dialog states through
 * asDialogState.
 */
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
import com.talsatro.perfectgym.DI.translate
import com.talsatro.perfectgym.data.DbGoalActivityType
import com.talsatro.perfectgym.data.DbGoalProgress
import com.talsatro.perfectgym.data.DbTargetActivityGoal
import com.talsatro.perfectgym.data.GoalPeriod
import com.talsatro.perfectgym.data.GoalWithProgresses
import com.talsatro.perfectgym.data.Units
import com.talsatro.perfectgym.units.formatGoalSummary
import com.talsatro.perfectgym.units.formatTarget
import com.talsatro.perfectgym.units.formatValue
import com.talsatro.perfectgym.util.displayLocalizedShortDate
import com.talsatro.perfectgym.util.longestMatchingSubListSize
import com.talsatro.perfectgym.util.toInstant
import com.talsatro.perfectgym.util.toLocalDateTime
import com.talsatro.perfectgym.views.dialog.DialogState
import com.talsatro.perfectgym.widget.CheckItem
import org.threeten.bp.Duration
import org.threeten.bp.Instant
import org.threeten.bp.temporal.ChronoUnit

/**
 * Screen that implements PGView: it emits user intents through events and draws whatever
 * Goal.State it receives, including null.
 */
class GoalScreen @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    CoordinatorLayout(context, attrs), PGView<Goal.State, Goal.Event> {

    /**
     * A PublishRelay only passes on events that arrive after a subscriber attaches, and a relay
     * never sends an error or completion.
     */
    override val events: Relay<Goal.Event> = PublishRelay.create()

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

    /**
     * Both set-goal buttons produce the same SetGoal event. From the dashboard, only ButtonClick
     * events are kept, and each becomes EndGoal. The merged stream is forwarded into events
     * through subscribeForever, so the wiring stays in place for the life of this view.
     */
    init {
        with(binding) {
            toolbar.setupTitle(R.string.android_goal_title)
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
     * A null state hides any dialog, shows the no-goal layout and stops the refresh spinner.
     */
    override fun render(state: Goal.State?) {
        confirmationDialog.render(state?.confirmation?.asDialogState)
        val goal = state?.goal
        with(binding) {
            if (goal == null) {
                // The goalOrNoGoal selector switches children by these string keys.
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
                // Starting a new goal from this screen is offered only once the current goal is
                // completed.
                setNewGoalButton.setVisible(goal.goal.status == GoalStatus.Completed)
            }
            // The spinner follows isInProgress, so a refresh started by swiping keeps spinning
            // until the state reports that it has finished.
            goalsSwipeToRefresh.isRefreshing = state != null && state.isInProgress
        }
    }

    /**
     * Dismissing here keeps the dialog from staying on screen after this view has left the window.
     */
    override fun onDetachedFromWindow() {
        confirmationDialog.dismiss()
        super.onDetachedFromWindow()
    }
}

/**
 * These top-level labels are translated once, when the file's properties are first initialised,
 * not on each render.
 */
private val startedLabel = translate(R.string.android_club_games_started)
private val longestStreakLabel = translate(R.string.android_club_games_longest_streak)
private val endedLabel = translate(R.string.android_club_games_ended)
private val daysInTotalLabel = translate(R.string.android_club_games_days_in_total)
private val overallProgressLabel = translate(R.string.android_club_games_overall_progress)
private val overallResultLabel = translate(R.string.android_club_games_overall_result)
private val weekStreakLabel = translate(R.string.android_club_games_week_streak)
private val dayStreakLabel = translate(R.string.android_club_games_day_streak)
private val endGoalButtonLabel = translate(R.string.android_goal_end_button)

/**
 * Builds one of two dashboard layouts. A completed goal shows the overall result, a trophy and the
 * longest streak. An active goal shows today's value against the target, a percentage, the days
 * left and an End Goal button. Example: today 3000 with a target of 10000 gives progress (3000.0 *
 * 100 / 10000).toInt() = 30. A "PerfectGym" tracking type shows the company icon; any other type
 * shows the tracking service's own icon.
 */
fun goalDashboardState(
    goalWithProgresses: GoalWithProgresses,
    units: Units,
    currentTime: Instant,
    companyIconUrl: String?
): FullProgressDashboard.State {
    val goalCompleted = goalWithProgresses.goal.status == GoalStatus.Completed
    val goalPeriod = goalWithProgresses.goal.goalTimePeriod
    val goalValue = goalWithProgresses.goal.targetValue
    // The first progress entry is treated as the current period, so an empty list counts today as
    // 0.
    val todayValue = goalWithProgresses.progresses.firstOrNull()?.activityValue ?: 0
    val overallCountResult = goalWithProgresses.progresses.sumBy { it.activityValue }
    // Days left are measured from now to the start date plus the period's day count. Example: 7
    // days with 2.5 already gone leaves 4.5, which is truncated to 4.
    val durationInDays = durationInDays(
        currentTime,
        goalWithProgresses.goal.startDate.toInstant().plus(goalPeriod.days, ChronoUnit.DAYS)
    )
    // Uses the same reached-the-goal test as countStreak, but it includes the first (current)
    // entry.
    val maxStreak = countLongestStreak(goalWithProgresses.progresses, goalValue)
    return FullProgressDashboard.State(
        name = goalWithProgresses.goal.name,
        target = formatTarget(goalWithProgresses.goal.targetActivityGoal, goalWithProgresses.goal.activityType, goalValue, goalPeriod.days.toInt(), units),
        subtitleTop = if (goalCompleted) overallResultLabel else null,
        titleTop = if (goalCompleted) formatValue(goalWithProgresses.goal.targetActivityGoal, goalWithProgresses.goal.activityType, overallCountResult, units) else null,
        progress = if (!goalCompleted) (todayValue.toDouble() * 100 / goalValue).toInt() else null,
        trophy = goalCompleted,
        titleMiddle = if (!goalCompleted) formatValue(goalWithProgresses.goal.targetActivityGoal, goalWithProgresses.goal.activityType, todayValue, units) else null,
        subtitleMiddle = if (!goalCompleted) " / ${formatValue(goalWithProgresses.goal.targetActivityGoal, goalWithProgresses.goal.activityType, goalValue, units)}" else null,
        subtitleBottom = if (goalCompleted) longestStreakLabel else translate(R.plurals.android_club_games_exact_days_left, durationInDays, durationInDays),
        titleBottom = if (goalCompleted) formatValue(goalPeriod, maxStreak) else null,
        bottomRightImageUrl = if ("PerfectGym" == goalWithProgresses.goal.trackingServiceType) companyIconUrl
        else goalWithProgresses.goal.trackingServiceIconUrl,
        checkItems = mapToCheckItems(goalWithProgresses, currentDayIndex = if (goalCompleted) null else 0),
        table = activeGoalTableItems(
            goalCompleted,
            goalWithProgresses,
            goalValue,
            goalWithProgresses.goal.targetActivityGoal,
            goalWithProgresses.goal.activityType,
            overallCountResult,
            units
        ) + startAndEndTableItems(goalWithProgresses.goal, currentTime),
        button = if (!goalCompleted) endGoalButtonLabel else null,
        summary = goalWithProgresses.goal.endDate?.let { formatGoalSummary(goalWithProgresses.goal.startDate.toInstant(), it.toInstant()) }
    )
}

// Consecutive periods reaching the goal, not counting the first (current) one.
private fun countStreak(goalProgresses: List<DbGoalProgress>, goal: Int): Int =
    goalProgresses.asSequence().drop(1).takeWhile { it.activityValue >= goal }.count()

/**
 * Delegates to longestMatchingSubListSize, passing the predicate "the activity value reached the
 * goal".
 */
private fun countLongestStreak(goalProgresses: List<DbGoalProgress>, goal: Int): Int =
    goalProgresses.longestMatchingSubListSize { it.activityValue >= goal }

/**
 * Makes one check item per progress entry. The entry at currentDayIndex is labelled as the current
 * day or week and has a null finished state, because its period is still open. Every other entry
 * gets a caption such as "Day 3" from its iteration and is marked finished when it reached the
 * target. Weekly and Unknown periods both use the week captions.
 */
private fun mapToCheckItems(goalWithProgresses: GoalWithProgresses, currentDayIndex: Int? = null) =
    goalWithProgresses.progresses.mapIndexed { index, progress ->
        val isDaily = goalWithProgresses.goal.goalTimePeriod == GoalPeriod.Daily
        // A null currentDayIndex, passed for completed goals, means that no item is marked as
        // current.
        val isCurrent = currentDayIndex != null && index == currentDayIndex
        CheckItem(
            finished = if (isCurrent) null else progress.activityValue >= goalWithProgresses.goal.targetValue,
            caption = if (isCurrent) translate(if (isDaily) R.string.android_club_games_current_day else R.string.android_club_games_current_week)
            else "${translate(if (isDaily) R.string.android_club_games_day else R.string.android_club_games_week)} ${progress.iteration}"
        )
    }

/**
 * Rows are pairs of (value, label). An active goal gets a current-streak row and an
 * overall-progress row, and a completed goal gets none. goalDashboardState then appends the start
 * and end rows in both cases.
 */
private fun activeGoalTableItems(
    goalCompleted: Boolean,
    goalWithProgresses: GoalWithProgresses,
    goalValue: Int,
    targetActivityGoal: DbTargetActivityGoal,
    activityType: DbGoalActivityType,
    overallCountResult: Int,
    units: Units
) =
    if (!goalCompleted) listOf(
        Pair(
            countStreak(goalWithProgresses.progresses, goalValue).toString(),
            getStreakLabel(goalWithProgresses)
        ),
        Pair(
            formatValue(targetActivityGoal, activityType, overallCountResult, units),
            overallProgressLabel
        )
    ) else listOf()

/**
 * An Unknown period gives an empty label, so its streak row shows only the number.
 */
private fun getStreakLabel(goalWithProgresses: GoalWithProgresses) = when (goalWithProgresses.goal.goalTimePeriod) {
    GoalPeriod.Daily -> dayStreakLabel
    GoalPeriod.Weekly -> weekStreakLabel
    GoalPeriod.Unknown -> ""
}

/**
 * The start row always comes first, followed by either the end date or the total days so far.
 */
private fun startAndEndTableItems(goal: com.talsatro.perfectgym.data.Goal, currentTime: Instant) =
    listOf(
        Pair(goal.startDate.toLocalDateTime().displayLocalizedShortDate, startedLabel),
        endTablePair(goal, currentTime)
    )

/**
 * A goal with an end date shows that date under the "ended" label. Otherwise it shows the whole
 * days elapsed since the start; for example, 10.3 days gives 10.
 */
private fun endTablePair(goal: com.talsatro.perfectgym.data.Goal, currentTime: Instant) =
    goal.endDate?.let { Pair(it.toLocalDateTime().displayLocalizedShortDate, endedLabel) }
        ?: Pair(durationInDays(goal.startDate.toInstant(), currentTime).toString(), daysInTotalLabel)

/**
 * Counts the whole days from the first instant to the second, despite the parameter names. The
 * count is truncated toward zero, and a second instant at or before the first gives 0.
 */
private fun durationInDays(currentTime: Instant, currentGoalEnd: Instant) =
    Duration.between(currentTime, currentGoalEnd).toDays().toInt().run { if (this <= 0) 0 else this }

/**
 * Unlike the top-level labels, these strings are translated on every access.
 */
val Goal.Confirmation.asDialogState: DialogState<*>
    get() = when (this) {
        // Ending a goal uses its own cancel and confirm texts, while SET_GOAL below uses the
        // glossary's Cancel and Yes.
        Goal.Confirmation.END_GOAL -> DialogState<Nothing>(
            title = translate(R.string.android_end_goal_confirmation_title),
            description = translate(R.string.android_end_goal_confirmation_description),
            iconResId = R.drawable.ic_question,
            cancelText = translate(R.string.android_end_goal_cancel_button),
            confirmText = translate(R.string.android_end_goal_confirm_button)
        )
        Goal.Confirmation.SET_GOAL -> DialogState<Nothing>(
            title = translate(R.string.android_set_new_goal_confirmation_title),
            description = translate(R.string.android_set_new_goal_confirmation_description),
            iconResId = R.drawable.ic_question,
            cancelText = translate(R.string.glossary_cancel),
            confirmText = translate(R.string.glossary_yes)
        )
    }
