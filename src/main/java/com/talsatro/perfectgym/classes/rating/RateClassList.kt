/*
 * Shows the classes waiting for a rating as a list grouped under day headers, and turns the user's
 * actions on it into events. render rebuilds the item list from the state, refreshes the adapter
 * and swaps between the list and the empty view. The adapter picks a layout and holder for each
 * row by item type. Rating holders fill in a row's content, then forward rating changes, confirm
 * clicks and dismiss clicks to the events relay.
 */
package com.talsatro.perfectgym.classes.rating

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.ClassRateItemViewBinding
import com.talsatro.perfectgym.databinding.ClassRateListBinding
import com.talsatro.perfectgym.databinding.DayItemBinding
import com.talsatro.perfectgym.util.ViewHolderBinder
import com.talsatro.perfectgym.util.basicAdapterWithConstructors
import com.talsatro.perfectgym.util.getDisplayLocalizedShortDate
import com.talsatro.perfectgym.util.getDisplayName
import com.talsatro.perfectgym.util.getDisplayTime
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.loadDrawable
import com.talsatro.perfectgym.util.replaceWith
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.talsatro.perfectgym.util.toLocalDateTime
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay

class RateClassList @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), PGView<RateClass.State?, RateClass.Event> {
    /**
     * A single relay that carries every event from every row: rating changes, confirm clicks and
     * dismiss clicks.
     */
    override val events: Relay<RateClass.Event> = PublishRelay.create()

    /**
     * This list was handed to the adapter at init, so render replaces its contents in place rather
     * than assigning a new list.
     */
    private val items = mutableListOf<Item>()
    private val binding: ClassRateListBinding

    init {
        inflate(R.layout.class_rate_list, true)
        binding = ClassRateListBinding.bind(this@RateClassList)
        // Each position is matched by its item type to a row layout and the holder constructor
        // that binds it.
        binding.rateClassRecycler.adapter = basicAdapterWithConstructors(items) { position ->
            when (items[position]) {
                is DayItem -> R.layout.day_item to ::DayViewHolder
                is RatingItem -> R.layout.class_rate_item_view to ::ClassRatingHolder
            }
        }
    }

    override fun render(state: RateClass.State?) {
        // A null state counts as empty. For ratings on Mon, Tue and Mon, in that order, the rows
        // are Mon header, first class, third class, Tue header, second class, because groupBy
        // keeps each day's first position.
        val items = state?.pendingRatings.orEmpty().toRatingItems()
        val listIsEmpty = items.isEmpty()
        this.items.replaceWith(items)
        // The whole list is swapped at once, so every row is rebound.
        binding.rateClassRecycler.adapter?.notifyDataSetChanged()
        binding.noClassesToRateView.setVisible(listIsEmpty)
        binding.rateClassRecycler.setVisible(!listIsEmpty)
    }

    /**
     * The list rows: a day header before the first class of each day, then that day's classes.
     */
    private fun List<RateClass.ClassRating>.toRatingItems(): List<Item> =
        groupBy { it.startDate.toLocalDateTime().toLocalDate() }.flatMap { (date, ratings) ->
            listOf<Item>(DayItem(date)) + ratings.map {
                RatingItem(it.id, it.classTagType, it.title, it.startDate, it.clubName, it.rating, it.isShowingThankYou)
            }
        }

    private inner class DayViewHolder(itemView: View) : ViewHolderBinder<Item>(itemView) {
        private val binding = DayItemBinding.bind(itemView)

        /**
         * The cast relies on the adapter sending only DayItem rows to this holder; any other item
         * would throw here.
         */
        override fun bind(item: Item) = (item as DayItem).run {
            binding.weekDayView.text = date.dayOfWeek.getDisplayName()
            binding.dateView.text = date.getDisplayLocalizedShortDate()
        }
    }

    private inner class ClassRatingHolder(itemView: View) : ViewHolderBinder<Item>(itemView) {
        private val binding = ClassRateItemViewBinding.bind(itemView)

        override fun bind(item: Item) = (item as RatingItem).run {
            setupContent(binding, this)
            setupListeners(binding, this)
        }

        private fun setupContent(rateItemViewBinding: ClassRateItemViewBinding, classToRate: RatingItem) {
            with(rateItemViewBinding) {
                classRateHour.text = classToRate.startDate.toLocalDateTime().getDisplayTime()
                classRatePlace.text = classToRate.clubName
                classRatingBar.rating = classToRate.rating.toFloat()
                // A rating of 0 means not yet rated, so confirm stays disabled and is dimmed to a
                // quarter opacity.
                classRateConfirm.isEnabled = classToRate.rating != 0
                classRateConfirm.alpha = if (classToRate.rating != 0) 1.0f else 0.25f
                classRateClassImage.loadDrawable(
                    classToRate.classTagType.imageId,
                    true,
                    centerCrop = true
                )
                classRateClassTitle.text = classToRate.title
                // The thank-you view and the normal content take turns, so exactly one of them is
                // visible.
                thankYou.setVisible(classToRate.isShowingThankYou)
                content.setVisible(!classToRate.isShowingThankYou)
            }
        }

        private fun setupListeners(rateItemBinding: ClassRateItemViewBinding, item: RatingItem) {
            // Drop the listener of a previously bound item before attaching a new one
            rateItemBinding.classRatingBar.onRatingBarChangeListener = null
            // The fromUser check keeps programmatic changes, such as the rating set in
            // setupContent, from emitting events.
            rateItemBinding.classRatingBar.setOnRatingBarChangeListener { _, rating, fromUser ->
                if (fromUser) {
                    with(rateItemBinding) {
                        // Confirm is enabled right away, but its alpha stays as setupContent set
                        // it until the row is bound again.
                        classRateConfirm.isEnabled = true
                    }
                    events.accept(RateClass.Event.ClassRatingChanged(item.id, rating.toInt()))
                }
            }
            rateItemBinding.classRateConfirm.throttledClicks()
                .map {
                    // This reads the bar's rating at click time, not item.rating, so it sends the
                    // user's latest choice.
                    RateClass.Event.RateClass(item.id, rateItemBinding.classRatingBar.rating.toInt())
                }.subscribeForever(this@RateClassList.events)
            rateItemBinding.classRateDismiss.throttledClicks()
                .map {
                    // Dismissing a row sends only the class id, with no rating.
                    RateClass.Event.DismissClassRating(item.id)
                }.subscribeForever(this@RateClassList.events)
        }
    }

}
