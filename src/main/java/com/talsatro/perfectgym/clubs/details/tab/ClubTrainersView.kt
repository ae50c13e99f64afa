/*
 * Shows a club's trainers as a scrolling list, one row per trainer. render refills the backing
 * list from the given state and redraws every row. Each row's binder fills in the photo, name,
 * position and favourite mark. Row clicks are throttled, turned into ChooseTrainerDetails events
 * carrying the trainer id, and pushed into the view's shared events relay. When a row is recycled,
 * its pending photo load is cancelled.
 */
package com.talsatro.perfectgym.clubs.details.tab

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.clubs.details.ClubDetailsUi
import com.talsatro.perfectgym.data.TrainerItem
import com.talsatro.perfectgym.databinding.ClubTrainersTabBinding
import com.talsatro.perfectgym.databinding.TrainerItemBinding
import com.talsatro.perfectgym.util.ViewHolderBinder
import com.talsatro.perfectgym.util.addVerticalDivider
import com.talsatro.perfectgym.util.basicAdapterWithConstructors
import com.talsatro.perfectgym.util.cancelLoadImage
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.loadImage
import com.talsatro.perfectgym.util.render
import com.talsatro.perfectgym.util.replaceWith
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.talsatro.perfectgym.util.toPx
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay

class ClubTrainersView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs),
        PGView<List<TrainerItem>?, ClubDetailsUi.Event.ChooseTrainerDetails> {
    override val events: Relay<ClubDetailsUi.Event.ChooseTrainerDetails> = PublishRelay.create()
    /**
     * This list is handed to the adapter once at init, and render refills this same instance
     * instead of assigning a new one.
     */
    private val trainers = mutableListOf<TrainerItem>()
    private val binding: ClubTrainersTabBinding

    init {
        inflate(R.layout.club_trainers_tab, true)
        binding = ClubTrainersTabBinding.bind(this)

        binding.trainersView.run {
            // The adapter builds every row from the trainer_item layout and wraps it in
            // TrainerViewHolderBinder, which the recycler listener below relies on for its cast.
            adapter = basicAdapterWithConstructors(trainers) { R.layout.trainer_item to ::TrainerViewHolderBinder }

            addVerticalDivider()

            // Cancelling here stops a pending photo load for the old trainer before the row is
            // reused for another item.
            setRecyclerListener { holder -> (holder as TrainerViewHolderBinder).stopImageLoading() }
        }
    }

    override fun render(state: List<TrainerItem>?) {
        // A null state is treated as an empty list, so it clears all rows.
        trainers.replaceWith(state ?: emptyList())
        // Refreshes every row with no per-item diffing.
        binding.trainersView.adapter?.notifyDataSetChanged()
    }

    inner class TrainerViewHolderBinder(view: View) : ViewHolderBinder<TrainerItem>(view) {
        private val binding = TrainerItemBinding.bind(view)

        override fun bind(item: TrainerItem) {
            binding.run {
                trainerPhotoView.loadImage(item.photoUrl, R.drawable.ic_photo_placeholder, circleCrop = true, width = 40.toPx(context))
                trainerNameView.text = item.displayName
                trainerPositionView.render(item.position)
                trainerFavouriteView.setVisible(item.isFavourite)
                // The click event takes the id of the item bound at this moment.
                root.throttledClicks().map { ClubDetailsUi.Event.ChooseTrainerDetails(item.id) }.subscribeForever(events)
            }
        }

        fun stopImageLoading() {
            binding.trainerPhotoView.cancelLoadImage()
        }
    }
}
