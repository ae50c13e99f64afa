/*
 * Shows the trainer list screen. Taps on the club selector, changes in the search box,
 * pull-to-refresh and taps on trainer rows all become events pushed into one relay, while render
 * draws a state into those same views. The adapter reads a private list that render refills in
 * place before notifying the adapter, so the list object the adapter holds stays the same. Search
 * text is debounced on the main thread, so a new query event follows only a pause in typing.
 */
package com.talsatro.perfectgym.pt.trainers

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.data.TrainerItem
import com.talsatro.perfectgym.databinding.TrainerItemBinding
import com.talsatro.perfectgym.databinding.TrainersScreenBinding
import com.talsatro.perfectgym.util.ViewHolderBinder
import com.talsatro.perfectgym.util.addVerticalDivider
import com.talsatro.perfectgym.util.basicAdapterWithConstructors
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.loadImage
import com.talsatro.perfectgym.util.orFalse
import com.talsatro.perfectgym.util.replaceWith
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.setupTitle
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.talsatro.perfectgym.util.throttledRefreshes
import com.talsatro.perfectgym.util.toPx
import com.jakewharton.rxbinding3.widget.queryTextChanges
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

class PtTrainersScreen @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), PGView<PtTrainers.State, PtTrainers.Event> {

    /**
     * PublishRelay keeps no value, so events emitted before anyone subscribes are lost.
     */
    override val events: Relay<PtTrainers.Event> = PublishRelay.create()

    private val trainerItems = mutableListOf<TrainerItem>()

    init {
        // The layout must be inflated before the binding below is created, since Kotlin runs
        // property initializers and init blocks in declaration order.
        inflate(R.layout.trainers_screen, attachToRoot = true)
    }

    private val binding = TrainersScreenBinding.bind(this)

    val toolbar get() = binding.toolbar
    val bottomNavigation get() = binding.bottomNavigation

    init {
        binding.toolbar.setupTitle(R.string.android_trainers_screen_title)
        binding.trainersList.run {
            adapter = basicAdapterWithConstructors(trainerItems) {
                R.layout.trainer_item to { TrainerViewHolder(it) }
            }
            addVerticalDivider()
        }
        binding.trainersClubSelectorBackground.throttledClicks().map { PtTrainers.Event.ChooseClub }.subscribeForever(events)
        binding.trainersSearchView.apply {
            // skipInitialValue drops the current text emitted on subscription, so opening the
            // screen sends no ChangeQuery. With the 300 ms debounce, typing "yoga" quickly yields
            // a single event carrying "yoga".
            queryTextChanges()
                .skipInitialValue()
                .debounce(300L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .map { PtTrainers.Event.ChangeQuery(it.toString()) }
                .subscribeForever(events)
        }
        binding.trainersSwipeToRefresh.throttledRefreshes().map { PtTrainers.Event.Refresh }.subscribeForever(events)
    }

    override fun render(state: PtTrainers.State?) {
        // A null state counts as not busy, so the refresh spinner stops.
        binding.trainersSwipeToRefresh.isRefreshing = state?.isBusy.orFalse()
        binding.trainersClubName.text = state?.selectedClub?.name
        // A null state or a null trainer list clears the list, which then hides the list and shows
        // the empty group.
        trainerItems.replaceWith(state?.trainers.orEmpty())
        binding.trainersList.adapter?.notifyDataSetChanged()
        val noTrainers = trainerItems.isEmpty()
        binding.trainersList.setVisible(!noTrainers)
        binding.emptyTrainersGroup.setVisible(noTrainers)
    }

    inner class TrainerViewHolder(itemView: View) : ViewHolderBinder<TrainerItem>(itemView) {

        private val binding = TrainerItemBinding.bind(itemView)

        override fun bind(item: TrainerItem) {
            binding.trainerNameView.text = item.displayName
            binding.trainerPhotoView.loadImage(item.photoUrl, R.drawable.ic_photo_placeholder, circleCrop = true, width = 40.toPx(context))
            binding.trainerFavouriteView.setVisible(item.isFavourite)
            binding.trainerPositionView.text = item.position
            // Clicking anywhere on the row sends ChooseTrainer carrying the id of the item bound
            // here.
            binding.root.throttledClicks().map { PtTrainers.Event.ChooseTrainer(item.id) }.subscribeForever(events)
        }
    }
}
