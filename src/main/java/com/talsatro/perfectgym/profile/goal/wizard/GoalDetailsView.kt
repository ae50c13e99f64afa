/*
 * Renders the details step of a goal wizard from a GoalWizard.State: the goal-type headline with
 * bold spans, the icon and background, the unit, a period-based hint, per-field errors and the
 * chosen tracking service. A bottom-sheet dialog lists the tracking services. render refills the
 * shared trackingServiceItems list in place, and the dialog's recycler adapter reads from that
 * same list, so render must notify the adapter after each refill. Tapping the tracking-app field
 * opens the sheet. Tapping a row hides the sheet and emits SelectTrackingService on events. The
 * target and name text are not sent as events; callers read them through goalTarget and goalName.
 */
package com.talsatro.perfectgym.profile.goal.wizard

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.DI.translate
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.data.TrackingService
import com.talsatro.perfectgym.data.UnitSystem
import com.talsatro.perfectgym.databinding.BottomSheetTrackingServicesBinding
import com.talsatro.perfectgym.databinding.GoalDetailsViewBinding
import com.talsatro.perfectgym.databinding.TrackingServiceWithCheckboxItemBinding
import com.talsatro.perfectgym.util.ViewHolderBinder
import com.talsatro.perfectgym.util.basicAdapterWithConstructors
import com.talsatro.perfectgym.util.cancelLoadImage
import com.talsatro.perfectgym.util.getCompatDrawable
import com.talsatro.perfectgym.util.getString
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.isVisible
import com.talsatro.perfectgym.util.loadImage
import com.talsatro.perfectgym.util.replaceWith
import com.talsatro.perfectgym.util.setString
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.talsatro.perfectgym.util.toPx
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay

class GoalDetailsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs),
    PGView<GoalWizard.State, GoalWizard.Event> {
    /**
     * Inflates the layout with this view as its parent, then binds to this, so the bound views are
     * direct children of the ConstraintLayout.
     */
    private val binding = run {
        inflate(R.layout.goal_details_view, true)
        GoalDetailsViewBinding.bind(this)
    }

    private val bottomSheetViewBinding = BottomSheetTrackingServicesBinding.inflate(LayoutInflater.from(context))
    /**
     * Built once and reused for every opening; onDetachedFromWindow dismisses it.
     */
    private val trackingServicesDialog = BottomSheetDialog(context).apply {
        setContentView(bottomSheetViewBinding.root)
    }
    /**
     * The adapter holds this list, so it must be mutated in place and never reassigned.
     */
    private val trackingServiceItems: MutableList<TrackingService> = mutableListOf()
    override val events: Relay<GoalWizard.Event> = PublishRelay.create()

    init {
        setupTrackingServicesRecycler()
        // Throttled clicks on the tracking-app field show the same dialog instance each time.
        binding.goalDetailsTrackingAppEditText.throttledClicks().subscribeForever { trackingServicesDialog.show() }
    }

    val goalTarget get() = binding.goalDetailsTargetEditText.getString()

    val goalName get() = binding.goalDetailsGoalNameEditText.getString()

    override fun render(state: GoalWizard.State?): Unit = with(binding) {
        state?.goalData?.let { renderDetailsType(it) }
        // A null state or a null type falls back to the platform delete icon and a black
        // background.
        goalDetailsIcon.setImageDrawable(context.getCompatDrawable(state?.goalData?.type?.iconRes ?: android.R.drawable.ic_delete))
        goalDetailsBackground.setBackgroundResource(state?.goalData?.type?.backgroundRes ?: android.R.color.black)
        goalDetailsTargetUnit.text = renderUnit(state)
        // The field is visible only for DISTANCE, STEPS and CALORIES. A null state yields a null
        // type, which is not in the set, so the field is hidden.
        goalDetailsTrackingApp.setVisible(state?.goalData?.type in setOf(GoalType.DISTANCE, GoalType.STEPS, GoalType.CALORIES))
        val selectedTrackingServiceId = state?.goalData?.trackingServiceId
        // Stays null when there is no state, no selected id, or no service whose id matches.
        val trackingServiceWithConfigurations = if (state == null || selectedTrackingServiceId == null) null else
            state.trackingServices.firstOrNull { it.trackingService?.id == selectedTrackingServiceId }
        // When nothing is selected the field shows an empty string. A hidden field is left
        // untouched.
        if (goalDetailsTrackingApp.isVisible) goalDetailsTrackingAppEditText
                .setString(trackingServiceWithConfigurations?.trackingService?.type ?: "")
        // Only a state with no target, no name and no matched service clears both edit texts; a
        // null state also counts. Any other state keeps whatever text the user has typed.
        if (state?.goalData?.targetValue == null && state?.goalData?.name == null && trackingServiceWithConfigurations == null) {
            goalDetailsTargetEditText.setString("")
            goalDetailsGoalNameEditText.setString("")
        }
        // A null errors value is replaced by a default-constructed Errors.
        renderDetailsErrors(state?.errors ?: GoalWizard.State.Errors())
        renderHint(state)
        // Entries whose trackingService is null are dropped before the list is refilled.
        trackingServiceItems.replaceWith(state?.trackingServices?.mapNotNull { it.trackingService } ?: listOf())
        // A full refresh is needed because the adapter has no other signal that the backing list
        // changed.
        bottomSheetViewBinding.bottomSheetTrackingServicesRecycler.adapter?.notifyDataSetChanged()
    }

    private fun GoalDetailsViewBinding.renderHint(state: GoalWizard.State?) {
        // renderPeriod runs first, so a null period sets the hint to null. The when below then
        // writes the same daily or weekly string for non-null periods.
        goalDetailsTarget.hint = renderPeriod(state)
        when (state?.goalData?.type?.period) {
            GoalPeriod.DAY -> goalDetailsTarget.hint = translate(R.string.android_goal_wizard_details_target_hint_daily)
            GoalPeriod.WEEK -> goalDetailsTarget.hint = translate(R.string.android_goal_wizard_details_target_hint_weekly)
            null -> Unit
        }
    }

    /**
     * WEEK gives the weekly hint, any other period gives the daily hint, and a null period gives
     * null.
     */
    private fun renderPeriod(state: GoalWizard.State?) = state?.goalData?.type?.period?.let {
        translate(if (it == GoalPeriod.WEEK) R.string.android_goal_wizard_details_target_hint_weekly else R.string.android_goal_wizard_details_target_hint_daily)
    }

    /**
     * Only the suffix is bolded. For example, a 4-character prefix (including its trailing space)
     * plus a 5-character suffix gives a bold range of 4 to 9.
     */
    private fun renderDetailsType(goalData: GoalWizard.GoalData) {
        val firstMeasureText = goalData.type?.let { translate(it.measurePrefixRes) + " " } ?: ""
        val secondMeasureText = goalData.type?.let { translate(it.measureSuffixRes) } ?: ""
        val spannableStringBuilder = SpannableStringBuilder()
        if (goalData.type == GoalType.DISTANCE) {
            // The activity name is lower-cased with the locale from DI. A missing activity type
            // becomes an empty name.
            val activityName = goalData.activityType?.let { translate(it.nameRes).toLowerCase(DI.provideLocale()) }
            renderDetailsTypeWhenDistance(activityName.orEmpty(), spannableStringBuilder, firstMeasureText, secondMeasureText)
        } else spannableStringBuilder.append(firstMeasureText, secondMeasureText)

        // With no type both texts are empty, so the span covers 0 to 0.
        spannableStringBuilder.applyBold(
            boldStart = firstMeasureText.length,
            boldEnd = firstMeasureText.length + secondMeasureText.length
        )
        binding.goalDetailsType.text = spannableStringBuilder
    }

    /**
     * Appends the prefix, suffix, " in " text and activity name in that order, then bolds the
     * activity name. For example, with lengths 4, 5 and 4 the bold span starts at 13 and runs to
     * the end. An empty name gives a zero-length span.
     */
    private fun renderDetailsTypeWhenDistance(activityName: String, spannableStringBuilder: SpannableStringBuilder, firstMeasureText: String, secondMeasureText: String) {
        val inText = " " + translate(R.string.glossary_in) + " "
        spannableStringBuilder.append(firstMeasureText, secondMeasureText, inText, activityName)
        spannableStringBuilder.applyBold(
            boldStart = firstMeasureText.length + secondMeasureText.length + inText.length,
            boldEnd = spannableStringBuilder.length
        )
    }

    /**
     * For DISTANCE the unit follows state.units.length. Other types use their own unitRes, and a
     * missing type gives an empty string.
     */
    private fun renderUnit(state: GoalWizard.State?) = if (state?.goalData?.type == GoalType.DISTANCE) {
        when (state.units.length) {
            UnitSystem.METRIC -> translate(R.string.android_goal_type_distance_unit_metric)
            UnitSystem.IMPERIAL -> translate(R.string.android_goal_type_distance_unit_imperial)
        }
    } else state?.goalData?.type?.let { translate(it.unitRes) } ?: ""

    /**
     * Each true flag shows its translated message, and false sets the error to null, which clears
     * it.
     */
    private fun renderDetailsErrors(errors: GoalWizard.State.Errors) = with(binding) {
        goalDetailsTarget.error = when (errors.target) {
            true -> translate(R.string.android_goal_wizard_details_target_hint_error)
            false -> null
        }
        goalDetailsTrackingApp.error = when (errors.trackingApp) {
            true -> translate(R.string.android_goal_wizard_details_tracking_app_hint_error)
            false -> null
        }
        goalDetailsGoalName.error = when (errors.goalName) {
            true -> translate(R.string.android_goal_wizard_details_goal_name_hint_error)
            false -> null
        }
    }

    private fun setupTrackingServicesRecycler() = with(bottomSheetViewBinding) {
        // Rows are built by the inner TrackingServiceHolder so that each row can reach the dialog
        // and the events relay.
        bottomSheetTrackingServicesRecycler.adapter = trackingServiceItems.basicAdapterWithConstructors {
            R.layout.tracking_service_with_checkbox_item to this@GoalDetailsView::TrackingServiceHolder
        }
        // When a row is recycled, its pending icon load is cancelled.
        bottomSheetTrackingServicesRecycler.setRecyclerListener { (it as TrackingServiceHolder).stopImageLoading() }
    }

    override fun onDetachedFromWindow() {
        // The sheet is dismissed before the view leaves its window, so it is not left showing
        // after detach.
        trackingServicesDialog.dismiss()
        super.onDetachedFromWindow()
    }

    inner class TrackingServiceHolder(itemView: View) : ViewHolderBinder<TrackingService>(itemView) {

        private val binding = TrackingServiceWithCheckboxItemBinding.bind(itemView)

        override fun bind(item: TrackingService) {
            with(binding) {
                // The icon is requested 74 units wide, converted to pixels with toPx.
                trackingServiceIcon.loadImage(item.iconUrl, width = 74.toPx(context))
                trackingServiceName.setText(item.type)
                // Each throttled click first hides the sheet and then emits a
                // SelectTrackingService carrying this item's id into the view's events.
                root.throttledClicks().doOnNext { trackingServicesDialog.hide() }.map { GoalWizard.Event.Select.SelectTrackingService(item.id) }.subscribeForever(events)
            }
        }

        /**
         * Called by the recycler listener when this holder is recycled.
         */
        fun stopImageLoading() = binding.trackingServiceIcon.cancelLoadImage()
    }
}

/**
 * Makes the text from boldStart (inclusive) to boldEnd (exclusive) bold.
 */
internal fun SpannableStringBuilder.applyBold(boldStart: Int, boldEnd: Int) =
    setSpan(StyleSpan(Typeface.BOLD), boldStart, boldEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
