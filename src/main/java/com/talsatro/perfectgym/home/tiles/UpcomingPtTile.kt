/*
 * Shows the user's booked personal trainings as a horizontally snapping list on the home screen,
 * or an empty-state layout when there are none. It also emits events for booking a new training
 * and for opening a booked one. `render` refills the list that the adapter shares, refreshes the
 * adapter and toggles visibility. The item binder reads that same list to pick each item's width.
 * Clicks from the book button and from every item flow into the `events` relay.
 */
package com.talsatro.perfectgym.home.tiles

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearSnapHelper
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.data.BookedPersonalTraining
import com.talsatro.perfectgym.data.localizedDate
import com.talsatro.perfectgym.data.displayStartTime
import com.talsatro.perfectgym.databinding.HomeUpcomingPtTileBinding
import com.talsatro.perfectgym.util.ViewHolderBinder
import com.talsatro.perfectgym.util.addHorizontalMargin
import com.talsatro.perfectgym.util.displayDuration
import com.talsatro.perfectgym.util.orFalse
import com.talsatro.perfectgym.util.replaceWith
import com.talsatro.perfectgym.util.setupAdapter
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.talsatro.perfectgym.views.dialog.pt.PtDetailsBox
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.Relay

class UpcomingPtTile @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), PGView<UpcomingPtTile.State, UpcomingPtTile.Event> {

    /**
     * A BehaviorRelay hands its latest event to each new subscriber, so a later subscriber also
     * receives the most recent click.
     */
    override val events: Relay<Event> = BehaviorRelay.create()

    private val binding = HomeUpcomingPtTileBinding.inflate(LayoutInflater.from(context), this)
    /**
     * The adapter holds this exact instance, so it is refilled in place rather than reassigned.
     */
    private val upcomingTrainings = mutableListOf<BookedPersonalTraining>()

    init {
        binding.upcomingPtRecycler.setupAdapter(
            upcomingTrainings,
            R.layout.home_upcoming_pt_item, ::bindUpcomingPt
        )
        LinearSnapHelper().attachToRecyclerView(binding.upcomingPtRecycler)
        binding.upcomingPtRecycler.addHorizontalMargin(R.dimen.margin_medium)
        binding.bookPtButton.throttledClicks()
            .map { Event.BookPT }
            .subscribeForever(events)
    }

    override fun render(state: State?) {
        // A null state gives an empty list, which leads to the empty-state layout being shown.
        upcomingTrainings.replaceWith(state?.bookedTrainings.orEmpty())
        with(binding) {
            // The list was changed directly, so the adapter must be told before it redraws.
            upcomingPtRecycler.adapter?.notifyDataSetChanged()
            root.setVisible(state?.isVisible.orFalse())
            upcomingPtRecycler.setVisible(upcomingTrainings.isNotEmpty())
            noUpcomingPtLayout.setVisible(upcomingTrainings.isEmpty())
        }
    }

    private fun bindUpcomingPt(viewHolderBinder: ViewHolderBinder<in BookedPersonalTraining>, item: BookedPersonalTraining) {
        with(viewHolderBinder.itemView as PtDetailsBox) {
            // With one training the box fills the row; with two or more, each box uses the fixed
            // item width.
            layoutParams.width = getItemWidth(upcomingTrainings.size == 1)
            // Every item emits the same ShowBookedPt object, which carries no data about the item.
            throttledClicks()
                .map { Event.ShowBookedPt }
                .subscribeForever(events)
            render(item.toBoxState())
        }
    }

    // A single item takes the full width, otherwise items use a fixed width
    private fun getItemWidth(singleElement: Boolean) = when (singleElement) {
        true -> LayoutParams.MATCH_PARENT
        false -> resources.getDimensionPixelSize(R.dimen.upcoming_classes_item_width)
    }

    sealed class Event {
        object ShowBookedPt : Event()
        object BookPT : Event()
    }

    data class State(
        val bookedTrainings: List<BookedPersonalTraining>,
        val isVisible: Boolean
    )
}

/**
 * Maps a booking to the box's display state, always with the gray gradient background.
 */
private fun BookedPersonalTraining.toBoxState() = PtDetailsBox.State(
    trainingName = name,
    clubName = clubName,
    trainerName = trainerName,
    trainerImageUrl = trainerPhoto,
    date = localizedDate(),
    time = displayStartTime(),
    duration = displayDuration(),
    backgroundRes = R.drawable.gray_gradient_background
)
