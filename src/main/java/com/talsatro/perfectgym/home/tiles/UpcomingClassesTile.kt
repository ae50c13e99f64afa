/*
 * Shows upcoming classes in a horizontal snapping list, with a button to book classes. render
 * turns State.classes into UpcomingClassesItem rows and rewrites the shared upcomingClassesItems
 * list that the adapter reads. bindUpcomingClassesItem then sizes and draws each row. Button and
 * card clicks leave through the events relay as BookClassesClicked or ClassClicked(id).
 */
package com.talsatro.perfectgym.home.tiles

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearSnapHelper
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.classes.ClassesDetailsBoxView
import com.talsatro.perfectgym.classes.upcomingBoxState
import com.talsatro.perfectgym.data.FullClassesDetails
import com.talsatro.perfectgym.databinding.HomeUpcomingClassesTileBinding
import com.talsatro.perfectgym.util.ViewHolderBinder
import com.talsatro.perfectgym.util.addHorizontalMargin
import com.talsatro.perfectgym.util.orFalse
import com.talsatro.perfectgym.util.replaceWith
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.setupAdapter
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.Relay

class UpcomingClassesTile @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : FrameLayout(context, attrs), PGView<UpcomingClassesTile.State, UpcomingClassesTile.Event> {

    /**
     * BehaviorRelay replays the latest event to each new subscriber.
     */
    override val events: Relay<Event> = BehaviorRelay.create()
    /**
     * The adapter keeps this list instance, so render changes it in place. bindUpcomingClassesItem
     * reads its size.
     */
    private val upcomingClassesItems: ArrayList<UpcomingClassesItem> = arrayListOf()
    private val binding: HomeUpcomingClassesTileBinding

    init {
        inflate(context, R.layout.home_upcoming_classes_tile, this)
        binding = HomeUpcomingClassesTileBinding.bind(this)
        binding
                .bookAClassButton
                .throttledClicks()
                .map { Event.BookClassesClicked }
                .subscribeForever(events)

        binding.upcomingClassesRecycler
                .setupAdapter(upcomingClassesItems, R.layout.upcoming_classes_item, ::bindUpcomingClassesItem)
        // Snaps the list so that an item settles into place after scrolling.
        LinearSnapHelper()
                .attachToRecyclerView(binding.upcomingClassesRecycler)
        // Stops image loading on a row view when it is recycled. The cast requires
        // upcoming_classes_item's root to be a ClassesDetailsBoxView.
        binding.upcomingClassesRecycler.setRecyclerListener {
            (it.itemView as ClassesDetailsBoxView).stopImageLoading()
        }
        binding.upcomingClassesRecycler.addHorizontalMargin(R.dimen.margin_medium)
    }

    override fun render(state: State?) {
        // A null state or null classes yields an empty list. Each row's box state is built with
        // the classRatingEnabled flag.
        val upcomingClassesItems = state?.classes.orEmpty().map { fullClassesDetails ->
            UpcomingClassesItem(
                    classesId = fullClassesDetails.id,
                    boxState = fullClassesDetails.upcomingBoxState((state?.classRatingEnabled).orFalse())
            )
        }

        // The contents are replaced before the adapter is notified, so the full rebind reads the
        // new rows.
        this.upcomingClassesItems.replaceWith(upcomingClassesItems)
        binding.upcomingClassesRecycler.adapter?.notifyDataSetChanged()
        // The classesEnabled flag gates both layouts. For example, enabled with 0 items shows only
        // noUpcomingClassesLayout. Disabled hides both, whatever the item count.
        binding.upcomingClassesLayout.setVisible(state?.classesEnabled.orFalse() && upcomingClassesItems.isNotEmpty())
        binding.noUpcomingClassesLayout.setVisible(state?.classesEnabled.orFalse() && upcomingClassesItems.isEmpty())
    }

    private fun bindUpcomingClassesItem(holder: ViewHolderBinder<in UpcomingClassesItem>, item: UpcomingClassesItem) {
        val itemView = holder.itemView as ClassesDetailsBoxView
        // A single class fills the width. With two or more, each card gets the fixed
        // upcoming_classes_item_width.
        itemView.layoutParams.width = if (upcomingClassesItems.size == 1) ViewGroup.LayoutParams.MATCH_PARENT else itemView.resources.getDimensionPixelSize(R.dimen.upcoming_classes_item_width)
        itemView.render(item.boxState)
        // The id is taken from the item bound here, so a click reports that row's class.
        itemView.throttledClicks().map { Event.ClassClicked(item.classesId) }.subscribeForever(events)
    }

    sealed class Event {
        object BookClassesClicked : Event()
        data class ClassClicked(val id: Long) : Event()
    }

    /**
     * The defaults give no rows and hide both layouts.
     */
    data class State(val classes: List<FullClassesDetails> = emptyList(),
                     val classesEnabled: Boolean = false,
                     val classRatingEnabled: Boolean = false)
}
