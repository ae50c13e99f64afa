/*
 * Drives a multi-step goal wizard as one view: state objects come in through render, and user
 * input goes out as events. The view fills two lists, one of goal types and one of distance
 * activity types. Clicks from the dialog buttons, the details view, the set-goal button and every
 * list row all feed the single events relay. Each render picks the current step's title from the
 * state, resets which controls are visible, then shows the details view or the fullscreen dialog
 * for those steps.
 */
package com.talsatro.perfectgym.profile.goal.wizard

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.ActivityTypeItemBinding
import com.talsatro.perfectgym.databinding.GoalTypeItemBinding
import com.talsatro.perfectgym.databinding.GoalWizardScreenBinding
import com.talsatro.perfectgym.profile.ActivityType
import com.talsatro.perfectgym.profile.goal.wizard.GoalWizard.Event
import com.talsatro.perfectgym.profile.goal.wizard.GoalWizard.State
import com.talsatro.perfectgym.util.ViewHolderBinder
import com.talsatro.perfectgym.util.basicAdapterWithConstructors
import com.talsatro.perfectgym.util.getCompatColor
import com.talsatro.perfectgym.util.getCompatDrawable
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.setupTitle
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.talsatro.perfectgym.widget.FullscreenDialog
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import android.view.LayoutInflater
import com.talsatro.perfectgym.databinding.TrackingServiceItemBinding
import com.talsatro.perfectgym.util.loadImage
import com.talsatro.perfectgym.util.toPx

class GoalWizardScreen @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs), PGView<State, Event> {

    /**
     * A publish relay keeps no past events, so subscribers only get events emitted after they
     * subscribe.
     */
    override val events: Relay<Event> = PublishRelay.create()

    private val goalTypeItems: List<GoalType> = GoalType.values().toList()

    /**
     * Inflating with attach set to true adds the layout to this view, so binding to this
     * afterwards finds its children; binding must come after the inflate.
     */
    private val binding: GoalWizardScreenBinding = run {
        this.inflate(R.layout.goal_wizard_screen, true)
        GoalWizardScreenBinding.bind(this)
    }

    /**
     * Kotlin runs initializers in the order they are written, so binding above is already set when
     * this block uses it.
     */
    init {
        setupGoalTypeRecycler()
        setupActivityTypeRecycler()
        toolbar.setupTitle(R.string.android_goal_wizard_type_title)

        // Each page is tagged with the same translated title that render later assigns to
        // goalWizardView.selected.
        binding.goalTypeRecycler.tag = DI.translate(R.string.android_goal_wizard_type_title)
        binding.activityTypeRecycler.tag = DI.translate(R.string.android_goal_wizard_activity_type_title)
        binding.goalDetailsView.tag = DI.translate(R.string.android_goal_wizard_details_title)

        // The dialog's confirm and cancel become navigation events and are merged with the details
        // view's own events. The set-goal clicks read goalTarget and goalName at the moment of
        // each click, not when this chain is built.
        binding.goalWizardDialog.events
                .map<Event> {
                    when (it) {
                        FullscreenDialog.Event.ConfirmClick -> Event.Navigation.Confirm
                        FullscreenDialog.Event.CancelClick -> Event.Navigation.Cancel
                    }
                }
                .mergeWith(binding.goalDetailsView.events)
                .mergeWith(
                        binding.goalWizardSetGoalButton.throttledClicks()
                                .map { Event.SetGoal(binding.goalDetailsView.goalTarget, binding.goalDetailsView.goalName) }
                )
                .subscribeForever(events)
    }

    override fun render(state: State?) {
        // A null state, for example before the first render, falls back to the goal-type step.
        val screenTag = state?.getScreenTag() ?: R.string.android_goal_wizard_type_title
        binding.loader.roundLoader.setVisible(state?.isInProgress ?: false)
        val title = DI.translate(screenTag)
        toolbar.title = title
        binding.goalWizardView.selected = title

        // Every render first hides the dialog and the set-goal button and shows the toolbar. Only
        // the step branches below turn them back on, so leaving a step clears its controls.
        binding.goalWizardDialog.setVisible(false)
        binding.goalWizardSetGoalButton.setVisible(false)
        toolbar.setVisible(true)

        // Any other tag, such as the goal-type or activity-type step, shows nothing beyond the
        // reset above.
        when (screenTag) {
            R.string.android_goal_wizard_details_title -> showDetailsView(state)
            R.string.android_goal_wizard_fullscreen_dialog_tag -> showFullscreenDialog(state)
        }
    }

    private fun showDetailsView(state: State?) {
        binding.goalWizardSetGoalButton.setVisible(true)
        binding.goalDetailsView.render(state)
    }

    private fun setupGoalTypeRecycler() = with(binding.goalTypeRecycler) {
        setHasFixedSize(true)
        // Rows follow the declaration order of GoalType, since goalTypeItems holds all of its
        // values.
        adapter = basicAdapterWithConstructors(goalTypeItems) {
            R.layout.goal_type_item to ::GoalTypeHolder
        }
    }

    private fun setupActivityTypeRecycler() = with(binding.activityTypeRecycler) {
        setHasFixedSize(true)
        // Only the distance activity types are offered in this list.
        adapter = basicAdapterWithConstructors(ActivityType.DISTANCE_ACTIVITY_TYPES) {
            R.layout.activity_type_item to ::ActivityTypeHolder
        }
    }

    private fun showFullscreenDialog(state: State?) {
        binding.goalWizardDialog.render(state?.toDialogState(context))
        binding.goalWizardDialog.setVisible(true)
        // The toolbar stays hidden while the dialog is shown, until the next render restores it.
        toolbar.setVisible(false)
    }

    /**
     * An inner class, so each row can reach the screen's context and events relay.
     */
    inner class GoalTypeHolder(itemView: View) : ViewHolderBinder<GoalType>(itemView) {

        private val binding = GoalTypeItemBinding.bind(itemView)

        override fun bind(item: GoalType) {
            binding.goalTypeItemIcon.setImageDrawable(context.getCompatDrawable(item.iconRes))
            // The tint goes on the drawable that was just set, which colours the icon with the
            // goal type's colour.
            binding.goalTypeItemIcon.drawable.setTint(context.getCompatColor(item.colorRes))
            binding.goalTypeItemName.text = DI.translate(item.nameRes)
            binding.goalTypeItemDescription.text = DI.translate(item.descriptionRes)
            // A click on a row emits the item bound at that moment into the screen's relay.
            binding.root
                    .throttledClicks()
                    .map { Event.Select.SelectGoalType(item) }
                    .subscribeForever(events)
        }

    }

    inner class ActivityTypeHolder(itemView: View) : ViewHolderBinder<ActivityType>(itemView) {

        private val binding = ActivityTypeItemBinding.bind(itemView)

        override fun bind(item: ActivityType) {
            binding.activityTypeItemIcon.setImageDrawable(context.getCompatDrawable(item.icon))
            binding.activityTypeItemName.text = DI.translate(item.nameRes)
            binding.root
                    .throttledClicks()
                    .map { Event.Select.SelectActivityType(item) }
                    .subscribeForever(events)
        }
    }

    /**
     * Gives outside code the toolbar that render titles and shows or hides.
     */
    val toolbar: Toolbar
        get() = binding.toolbar
}

/**
 * Returns null when the state has no dialog data. A service row is built only when both iconUrl
 * and serviceName are present; otherwise the dialog gets no middle view.
 */
fun GoalWizard.State.toDialogState(context: Context): FullscreenDialog.State? {
    val handledDialogState = getDialogState() ?: return null
    val externalServiceViewBinding =
        if (handledDialogState.iconUrl != null && handledDialogState.serviceName != null) {
            TrackingServiceItemBinding.inflate(LayoutInflater.from(context)).apply {
                trackingServiceIcon.loadImage(
                    url = handledDialogState.iconUrl,
                    width = 74.toPx(context)
                )
                trackingServiceName.text = handledDialogState.serviceName
            }
        } else {
            null
        }
    return FullscreenDialog.State(
        title = handledDialogState.title,
        description = handledDialogState.description,
        middleView = externalServiceViewBinding?.root
    )
}
