/*
 * Shows a checkable list of activity types and emits the checked ones when save is pressed. Init
 * inflates the layout, attaches an adapter over the shared activityItems list and wires the save
 * button into the events relay. Render replaces that list from state and redraws it. Row clicks
 * flip isChecked on those same list items, so save reports every toggle made since the last
 * render.
 */
package com.talsatro.perfectgym.profile.activities.filter

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.ActivitiesFilterScreenBinding
import com.talsatro.perfectgym.databinding.ItemCheckableBinding
import com.talsatro.perfectgym.profile.activities.filter.ActivitiesFilter.Event
import com.talsatro.perfectgym.profile.activities.filter.ActivitiesFilter.State
import com.talsatro.perfectgym.util.ViewHolderBinder
import com.talsatro.perfectgym.util.basicAdapterWithConstructors
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.replaceWith
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.setupTitle
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay

@Suppress("UNCHECKED_CAST")
class ActivitiesFilterScreen @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0,
) : ConstraintLayout(context, attrs, defStyle), PGView<State, Event> {

    override val events: Relay<Event> = PublishRelay.create()
    /**
     * Shared backing list that the adapter reads, render refills and row clicks mutate in place.
     */
    internal val activityItems = mutableListOf<ActivitiesFilterItem>()
    internal val activitiesFilterAdapter = basicAdapterWithConstructors(activityItems, constructors = {
        R.layout.item_checkable to { itemView -> ActivitiesFilterHolder(itemView) }
    })

    // Bound on first use, after the layout has been inflated in init
    private val binding by lazy { ActivitiesFilterScreenBinding.bind(this) }

    init {
        inflate(R.layout.activities_filter_screen, attachToRoot = true)
        setupRecyclerView()
        binding.toolbar.setupTitle(R.string.android_activities_filter_title)
        // Each throttled save click sends SelectActivities with the type values of checked items
        // only, for example two checked rows out of five give a list of two values.
        subscribeForever(binding.activitiesFilterSaveButton.throttledClicks()
                .map { Event.SelectActivities(activityItems.filter { it.isChecked }.map { it.type.value }) },
                events)
    }

    override fun render(state: State?) {
        // A null state clears the list.
        val activities = state?.activities ?: emptyList()
        activityItems replaceWith activities
        binding.activitiesFilterRecycler.adapter?.notifyDataSetChanged()
    }

    private fun setupRecyclerView() {
        with(binding.activitiesFilterRecycler) {
            setHasFixedSize(true)
            adapter = activitiesFilterAdapter
        }
    }

    inner class ActivitiesFilterHolder(itemView: View) : ViewHolderBinder<ActivitiesFilterItem>(itemView) {

        private val binding: ItemCheckableBinding by lazy { ItemCheckableBinding.bind(itemView) }

        override fun bind(item: ActivitiesFilterItem) {
            with(binding) {
                itemName.text = DI.translate(item.type.nameRes)
                itemCheckbox.isChecked = item.isChecked
                // Hides the separator only on the last row, so with three items the row at
                // position 2 has none.
                itemSeparator.setVisible(adapterPosition != activityItems.size - 1)
                // The click reads adapterPosition when it fires, so it toggles the row shown now
                // rather than the item captured at bind time.
                root.throttledClicks().subscribeForever {
                    activityItems[adapterPosition].isChecked = !activityItems[adapterPosition].isChecked
                    activitiesFilterAdapter.notifyItemChanged(adapterPosition)
                }
            }
        }
    }

    val toolbar get() = binding.toolbar
}
