/*
 * Shows a timeline of activity rows and day-header rows under a collapsing toolbar. It emits
 * refresh and detail-selection events through a relay and redraws from the state passed to render.
 * The layout is inflated once, swipe-to-refresh is mapped to Refresh events, and the list adapter
 * picks a row layout and holder from each item's type. render replaces the shared items list and
 * unit system and then notifies the adapter, so holders read unitSystem only after render has set
 * it.
 */
package com.talsatro.perfectgym.profile.activities

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.bottombar.BottomNavigationBar
import com.talsatro.perfectgym.data.UnitSystem
import com.talsatro.perfectgym.databinding.ActivitiesScreenBinding
import com.talsatro.perfectgym.databinding.ActivityItemBinding
import com.talsatro.perfectgym.databinding.ActivityStatsBinding
import com.talsatro.perfectgym.databinding.DayItemBinding
import com.talsatro.perfectgym.profile.ActivityType
import com.talsatro.perfectgym.util.basicAdapterWithConstructors
import com.talsatro.perfectgym.util.addVerticalDivider
import com.talsatro.perfectgym.util.applyGradientToTitle
import com.talsatro.perfectgym.util.getDisplayValue
import com.talsatro.perfectgym.util.typeIcon
import com.talsatro.perfectgym.util.getDisplayTime
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.replaceWith
import com.talsatro.perfectgym.util.setupTitle
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.talsatro.perfectgym.util.throttledRefreshes
import com.talsatro.perfectgym.util.toLocalDateTime
import com.talsatro.perfectgym.util.ViewHolderBinder
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay

class ActivitiesScreen @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : CoordinatorLayout(context, attrs), PGView<Activities.State, Activities.Event> {

    override val events: Relay<Activities.Event> = PublishRelay.create()
    private val items = mutableListOf<TimelineItem>()
    /**
     * Inflating with attach set to true puts the layout's children inside this view, so bind(this)
     * finds them on the screen itself.
     */
    private val binding: ActivitiesScreenBinding = run {
        this.inflate(R.layout.activities_screen, true)
        ActivitiesScreenBinding.bind(this)
    }
    /**
     * Assigned on every render call; reading it before the first render throws, but no rows exist
     * until render fills items.
     */
    private lateinit var unitSystem: UnitSystem

    init {
        binding.swipeToRefresh.throttledRefreshes()
                .map { Activities.Event.Refresh }
                .subscribeForever(events)
        binding.toolbar.setupTitle(R.string.android_activities_title)
        binding.collapsingToolbar.applyGradientToTitle()
        binding.activitiesView.apply {
            addVerticalDivider()
            // Returns a layout and holder constructor for each position. ActivitiesViewHolder is
            // an inner class and needs this screen's instance, so it is built through an explicit
            // lambda rather than a constructor reference.
            adapter = basicAdapterWithConstructors(items) { position ->
                when (items[position]) {
                    is ActivityItem -> R.layout.activity_item to { view: View -> ActivitiesViewHolder(view) }
                    is DayItem -> R.layout.day_item to ::DayViewHolder
                }
            }
        }
    }

    val bottomNavigation: BottomNavigationBar get() = binding.bottomNavigation

    val toolbar: Toolbar get() = binding.toolbar

    override fun render(state: Activities.State?) {
        // A null state or null items clears the list.
        items.replaceWith(state?.items ?: listOf())
        unitSystem = state?.unitSystem ?: UnitSystem.METRIC
        with(binding) {
            // The empty view shows only when state holds an empty list; a null state or null items
            // leaves it hidden.
            noActivities.activitiesEmptyView.setVisible(state?.items?.isEmpty() == true)
            swipeToRefresh.isRefreshing = state?.isInProgress ?: false
            activitiesView.adapter?.notifyDataSetChanged()
        }
    }

    private inner class ActivitiesViewHolder(itemView: View) : ViewHolderBinder<TimelineItem>(itemView) {

        private val binding = ActivityItemBinding.bind(itemView)

        override fun bind(item: TimelineItem) {
            // The adapter pairs ActivityItem with this holder, so the cast holds for positions
            // routed here.
            item as ActivityItem
            with(binding) {
                activityTypeIconView.setImageResource(item.type.icon)
                activityTitleView.text = item.title
                val serviceText = DI.translate(R.string.glossary_with) + " " + item.service
                // Club and class visits show no service line; other types get the translated
                // "with" prefix, a space and the service.
                activityServiceView.text = if (item.type in listOf(ActivityType.CLUB_VISIT, ActivityType.CLASS_VISIT)) null else serviceText
                activityTimeView.text = item.startDate.toLocalDateTime().getDisplayTime()
                root.throttledClicks()
                        .map { Activities.Event.ChooseActivityDetails(item.id) }
                        .subscribeForever(events)
                bindStats(item)
            }
        }

        private fun bindStats(item: ActivityItem) {
            adjustNumberOfStatsViews(item)
            item.stats.forEachIndexed { i, statItem -> bindStatItem(i, statItem) }
        }

        private fun bindStatItem(i: Int, statItem: ActivityStatItem) {
            // Child i exists because adjustNumberOfStatsViews has just matched the child count to
            // the stat count.
            val statBinding = ActivityStatsBinding.bind(binding.activityStatsLayout.getChildAt(i))
            // The icon is set only when the stat has one.
            statItem.typeIcon?.let { statBinding.statIconView.setImageResource(it) }
            statBinding.statValueView.text = statItem.getDisplayValue(unitSystem)
        }

        /**
         * Brings the child count to the stat count by adding or removing only the difference, so
         * existing views are reused and rebound by index. For example, 2 children and 4 stats add
         * 2 views, while 5 children and 3 stats remove the first 2.
         */
        private fun adjustNumberOfStatsViews(item: ActivityItem): View = itemView.apply {
            with(binding.activityStatsLayout.childCount) {
                val diff = item.stats.size - this
                when {
                    (diff > 0) -> repeat(diff) {
                        binding.activityStatsLayout.addView(View.inflate(context, R.layout.activity_stats, null))
                    }
                    (diff < 0) -> binding.activityStatsLayout.removeViews(0, -diff)
                }
            }
        }
    }

    /**
     * Not an inner class, since it reads nothing from the screen.
     */
    private class DayViewHolder(itemView: View) : ViewHolderBinder<TimelineItem>(itemView) {
        private val binding = DayItemBinding.bind(itemView)
        override fun bind(item: TimelineItem) {
            item as DayItem
            binding.weekDayView.text = item.dayOfWeek
            binding.dateView.text = item.displayDate
        }
    }
}
