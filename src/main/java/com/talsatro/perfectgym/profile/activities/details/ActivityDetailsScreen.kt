/*
 * Shows one activity's details: a header styled by activity type, the activity's icon, title and
 * date, and a list of its stats, and it drives a delete-confirmation flow. State comes in through
 * render and user intents go out through the events relay. The remove button emits
 * DeleteActivityStart, and the dialog's confirm and cancel map to DeleteActivityConfirm and
 * DeleteActivityCancel. render stores the unit system before refreshing the stats, so rows bound
 * by that refresh format values in the current system. The stats list is shared by the adapter and
 * the row holders, and each refresh replaces its contents in place.
 */
package com.talsatro.perfectgym.profile.activities.details

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.bottombar.BottomNavigationBar
import com.talsatro.perfectgym.data.UnitSystem
import com.talsatro.perfectgym.databinding.ActivityDetailsScreenBinding
import com.talsatro.perfectgym.databinding.ActivityStatItemBinding
import com.talsatro.perfectgym.profile.ActivityType
import com.talsatro.perfectgym.profile.activities.ActivityItem
import com.talsatro.perfectgym.profile.activities.ActivityStatItem
import com.talsatro.perfectgym.profile.activities.details.ActivityDetails.Event
import com.talsatro.perfectgym.profile.activities.details.ActivityDetails.Event.DeleteActivityCancel
import com.talsatro.perfectgym.profile.activities.details.ActivityDetails.Event.DeleteActivityConfirm
import com.talsatro.perfectgym.profile.activities.details.ActivityDetails.Event.DeleteActivityStart
import com.talsatro.perfectgym.profile.activities.details.ActivityDetails.State
import com.talsatro.perfectgym.util.ViewHolderBinder
import com.talsatro.perfectgym.util.basicAdapterWithConstructors
import com.talsatro.perfectgym.util.getDisplayTime
import com.talsatro.perfectgym.util.getDisplayLocalizedDate
import com.talsatro.perfectgym.util.getDisplayValue
import com.talsatro.perfectgym.util.typeIcon
import com.talsatro.perfectgym.util.replaceWith
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.loadImage
import com.talsatro.perfectgym.util.getCompatColor
import com.talsatro.perfectgym.util.getCompatDrawable
import com.talsatro.perfectgym.views.dialog.CancelDialogEvent
import com.talsatro.perfectgym.views.dialog.ConfirmDialogEvent
import com.talsatro.perfectgym.views.dialog.confirmation.ConfirmationDialog
import com.talsatro.perfectgym.views.dialog.confirmation.confirmationDialog
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Observable
import org.threeten.bp.LocalDate

class ActivityDetailsScreen @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle), PGView<State, Event> {

    /**
     * A PublishRelay only delivers to current subscribers, so events emitted before a presenter
     * subscribes are dropped.
     */
    override val events: Relay<Event> = PublishRelay.create<Event>()
    /**
     * The same list instance is handed to the adapter and mutated in place, so the adapter sees
     * new stats; holders also read its size to find the last row.
     */
    private val activityStats = mutableListOf<ActivityStatItem>()
    private val confirmationDialog = ConfirmationDialog(context)
    private val binding: ActivityDetailsScreenBinding
    val bottomNavigation: BottomNavigationBar get() = binding.bottomNavigation
    /**
     * Set at the start of every render, before refreshRecycler can bind rows; the list stays empty
     * until then, so no holder reads this earlier.
     */
    private lateinit var unitSystem: UnitSystem

    init {
        inflate(R.layout.activity_details_screen, true)
        // Binding can only be created once the layout is inflated
        binding = ActivityDetailsScreenBinding.bind(this)
        // Back only works when the view sits in an Activity; any other context makes the click do
        // nothing.
        binding.activityDetailsBackButton.throttledClicks().subscribeForever { (context as? Activity)?.onBackPressed() }
        binding.activityDetailsStatsRecycler.setHasFixedSize(true)
        // Every stat uses the activity_stat_item layout, bound by an ActivityStatHolder.
        binding.activityDetailsStatsRecycler.adapter = basicAdapterWithConstructors(activityStats) { R.layout.activity_stat_item to { ActivityStatHolder(it) } }
        // The remove button and both dialog buttons feed one merged stream into the events relay.
        Observable.merge(binding.activityDetailsRemoveButton.events.map { DeleteActivityStart },
                confirmationDialog.events.map { when (it) {
                    ConfirmDialogEvent -> DeleteActivityConfirm
                    CancelDialogEvent -> DeleteActivityCancel }
                }).subscribeForever(events)
    }

    override fun render(state: State?) {
        // A null state counts as not loading, and the unit system falls back to metric.
        val isInProgress = state?.isInProgress ?: false
        binding.loader.roundLoader.setVisible(isInProgress)
        unitSystem = state?.unitSystem ?: UnitSystem.METRIC
        // While loading, only the loader changes, and the header and details keep what was last
        // drawn.
        if (!isInProgress) {
            renderHeader(state?.activity)
            // Details need today because the date line labels today and yesterday by comparing
            // with it.
            state?.today?.let { renderActivityDetails(state.activity, it) }
        }
        // The dialog receives a model only while isDeleteConfirmationVisible is true; otherwise it
        // receives null.
        confirmationDialog.render(state?.takeIf { it.isDeleteConfirmationVisible }?.let { confirmationDialog(DI.translate(R.string.android_activities_details_remove_confirmation)) })
    }

    private fun renderHeader(activity: ActivityItem?) {
        activity?.let {
            // Club and class visits get the fixed visit logo and an accent status bar; every other
            // type uses its service logo and color.
            if (listOf(ActivityType.CLUB_VISIT, ActivityType.CLASS_VISIT).contains(it.type)) renderVisitHeader()
            else renderGenericHeader(it)
        }
    }

    private fun renderGenericHeader(actItem: ActivityItem) {
        listOf(binding.activityDetailsHeader, binding.activityDetailsLogo).forEach { it.setVisible(true) }
        binding.clubClassVisitLogo.setVisible(false)
        binding.activityDetailsLogo.loadImage(actItem.serviceLogoUrl, width = 600)
        val serviceColor = actItem.getParsedServiceColor()
        (context as? Activity)?.let {
            it.window.statusBarColor = serviceColor
            binding.activityDetailsHeader.setBackgroundColor(serviceColor)
        }
    }

    private fun renderVisitHeader() {
        listOf(binding.activityDetailsHeader, binding.activityDetailsLogo).forEach { it.setVisible(false) }
        binding.clubClassVisitLogo.setVisible(true)

        (context as? Activity)?.let { it.window.statusBarColor = it.getCompatColor(R.color.colorAccent) }
    }

    /**
     * Color.parseColor throws IllegalArgumentException for strings it cannot parse, and that
     * exception would leave render.
     */
    private fun ActivityItem.getParsedServiceColor() = Color.parseColor(serviceColor)

    private fun renderActivityDetails(activityDetails: ActivityItem?, today: LocalDate) {
        activityDetails?.let {
            binding.activityDetailsActivityIcon.setImageResource(activityDetails.type.icon)
            binding.activityDetailsActivityTitle.text = activityDetails.title
            binding.activityDetailsActivityDate.text = activityDetails.getDate(today)
            refreshRecycler(activityDetails.stats)
        }
    }

    /**
     * For example, an activity on the current day gives the translated "today" label, a comma,
     * then its display time.
     */
    private fun ActivityItem.getDate(today: LocalDate) = "${getDayLabel(today)}, ${getDisplayTime()}"

    /**
     * Stat types with a translated name show it; the others (Duration, ClubName) show the raw type.
     */
    private fun ActivityStatItem.getDisplayType() = when (type) {
        "Calories" -> DI.translate(R.string.glossary_activity_type_calories)
        "Steps" -> DI.translate(R.string.glossary_activity_type_steps)
        "Distance" -> DI.translate(R.string.android_goal_wizard_type_distance)
        else -> type
    }

    private fun refreshRecycler(stats: List<ActivityStatItem>?) {
        activityStats.replaceWith(stats ?: emptyList())
        // Every row is rebound, so the previous last row also gets its divider back.
        binding.activityDetailsStatsRecycler.adapter?.notifyDataSetChanged()
    }

    /**
     * Each branch compares today against a value. An activity dated the 9th, viewed on the 10th,
     * matches date plus one and shows yesterday; viewed on the 11th, it shows the localized date.
     */
    private fun ActivityItem.getDayLabel(today: LocalDate) = when (today) {
        date.plusDays(1) -> DI.translate(R.string.glossary_yesterday)
        date -> DI.translate(R.string.glossary_today)
        else -> getDisplayLocalizedDate()
    }

    override fun onDetachedFromWindow() {
        // Dismissing first keeps the dialog from staying up once this screen leaves the window.
        confirmationDialog.dismiss()
        super.onDetachedFromWindow()
    }

    /**
     * Inner, so bind can read the screen's unitSystem and activityStats.
     */
    inner class ActivityStatHolder(itemView: View) : ViewHolderBinder<ActivityStatItem>(itemView) {

        private val binding = ActivityStatItemBinding.bind(itemView)

        override fun bind(item: ActivityStatItem) {
            binding.activityStatItemType.text = item.getDisplayType()
            // Only stats with a type icon set an icon drawable.
            item.typeIcon?.let { binding.activityStatItemIcon.setImageDrawable(this@ActivityDetailsScreen.getCompatDrawable(it)) }
            binding.activityStatItemValue.text = item.getDisplayValue(unitSystem)
            // With three stats, only position 2 hides its divider.
            binding.activityStatItemDivider.setVisible(adapterPosition != activityStats.size - 1)
        }
    }
}
