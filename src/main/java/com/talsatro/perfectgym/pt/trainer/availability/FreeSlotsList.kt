/*
 * Lists grouped free slots in time order, with a date header row before each new day, and turns
 * taps and scrolling into events. render replaces the slot list, rebuilds items through
 * createItems, and shows either the list or the no-matches group. Scrolling emits SelectDay for
 * the date at the first visible row, and tapping a slot emits SelectSlot with its start time.
 * scrollToDate works the other way, bringing a date's header into view.
 */
package com.talsatro.perfectgym.pt.trainer.availability

import com.talsatro.perfectgym.data.PersonalTrainingGroupedSlots
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.data.DbTrainer
import com.talsatro.perfectgym.data.displayStartTime
import com.talsatro.perfectgym.databinding.DayItemBinding
import com.talsatro.perfectgym.databinding.PersonalTrainingGroupedSlotsItemBinding
import com.talsatro.perfectgym.databinding.PersonalTrainingsListViewBinding
import com.talsatro.perfectgym.util.ViewHolderBinder
import com.talsatro.perfectgym.util.addVerticalDivider
import com.talsatro.perfectgym.util.basicAdapterWithConstructors
import com.talsatro.perfectgym.util.getDisplayLocalizedDate
import com.talsatro.perfectgym.util.getFirstVisiblePosition
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.replaceWith
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.talsatro.perfectgym.util.isVisible
import com.jakewharton.rxbinding3.recyclerview.scrollStateChanges
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Observable
import org.threeten.bp.LocalDate

/**
 * The id is the slot's hash code, so slots that hash equally get the same id.
 */
internal fun PersonalTrainingGroupedSlots.toItem() = GroupedSlotsItem(hashCode().toLong(), this)

/**
 * Gives one value when both bounds match and a range otherwise; minDuration 30 and maxDuration 60
 * give "30 - 60".
 */
fun PersonalTrainingGroupedSlots.displayDuration() =
        if (minDuration == maxDuration) minDuration
        else "$minDuration - $maxDuration"

class FreeSlotsList @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs),
    PGView<FreeSlotsList.State, FreeSlotsList.Event> {

    override val events: Relay<Event> = PublishRelay.create()

    private var trainer: DbTrainer? = null
    private var today: LocalDate? = null

    private val currentFreeSlots = mutableListOf<PersonalTrainingGroupedSlots>()
    private val items = mutableListOf<Item>()
    private val binding: PersonalTrainingsListViewBinding

    init {
        // Inflates into this view first, because bind needs the children to exist.
        inflate(R.layout.personal_trainings_list_view, true)
        binding = PersonalTrainingsListViewBinding.bind(this)

        binding.personalTrainingRecyclerView.apply {
            addVerticalDivider()
            // The layout and holder are chosen per position by item type: DayItem rows get header
            // cells and GroupedSlotsItem rows get slot cells.
            adapter = basicAdapterWithConstructors(items) { position ->
                when (val item = items[position]) {
                    is DayItem -> R.layout.day_item to { DayItemViewHolder(it) }
                    is GroupedSlotsItem -> R.layout.personal_training_grouped_slots_item to { TrainingSlotsViewHolder(it) }
                }
            }
        }

        // Subscribed once here, for the lifetime of the view.
        getDayChangesEvents().subscribeForever(events)
    }

    override fun render(state: State?) {
        currentFreeSlots.replaceWith(state?.freeSlots ?: emptyList())

        state?.let {
            today = it.today
            binding.personalTrainingRecyclerView.apply {
                items.replaceWith(createItems(currentFreeSlots, it.today))
                adapter?.notifyDataSetChanged()

                // The list and the no-matches group are shown one at a time; an empty slot list
                // shows only the group.
                isVisible = items.isNotEmpty()
            }
            binding.noMatchesGroup.isVisible = items.isEmpty()
        } ?: run {
            // A null state empties the list, resets today and trainer, and leaves only the
            // no-matches group visible.
            items.replaceWith(emptyList())
            binding.noMatchesGroup.isVisible = true
            binding.personalTrainingRecyclerView.apply {
                isVisible = false
                adapter?.notifyDataSetChanged()
            }

            trainer = null
            today = null
        }
    }

    fun scrollToDate(date: LocalDate) {
        // Matches header rows only, so a date with no slots has no row and the call does nothing.
        val index = items.indexOfFirst { it is DayItem && it.date == date }
        if (index > -1) {
            binding.personalTrainingRecyclerView.smoothScrollToPosition(index)
        }
    }

    // Slots sorted by start time, with a day header before the first slot of each date
    private fun createItems(
        freeSlots: List<PersonalTrainingGroupedSlots>,
        today: LocalDate
    ): List<Item> {
        // Sorting comes first because a header is added only when a slot's date differs from the
        // previous slot's; unsorted input could repeat a date's header.
        val sortedItems = freeSlots.map { it.toItem() }.sortedBy { it.startDateTime }
        return mutableListOf<Item>().apply {
            // Example: slots at day D 12:00, day D+1 09:00 and day D 10:00 sort to D 10:00, D
            // 12:00, D+1 09:00, giving header D, slot, slot, header D+1, slot.
            sortedItems.forEachIndexed { index, item ->
                val shouldAddDateLabel = index == 0 || sortedItems[index - 1].date != item.date
                if (shouldAddDateLabel) {
                    add(DayItem(item.date, getDayLabel(item, today), item.date.getDisplayLocalizedDate()))
                }
                add(item)
            }
        }
    }

    private fun getDayLabel(
        item: Item,
        today: LocalDate
    ): String = when (today) {
        item.date -> DI.translate(R.string.glossary_today)
        // today equal to item.date minus one day means the item is tomorrow; any other date falls
        // back to its weekday name.
        item.date.minusDays(1) -> DI.translate(R.string.glossary_tomorrow)
        else -> item.dayOfWeek
    }

    private fun getDayChangesEvents(): Observable<Event.SelectDay> = binding.personalTrainingRecyclerView.run {
        // Fires on every scroll-state change. A position passes only when it differs from the last
        // one, so one date can be emitted twice when two of its rows become first visible in turn.
        scrollStateChanges()
            .map { getFirstVisiblePosition() }
            .filter { it != RecyclerView.NO_POSITION }
            .distinctUntilChanged()
            .map { Event.SelectDay(items[it].date) }
    }

    inner class TrainingSlotsViewHolder(itemView: View) : ViewHolderBinder<Item>(itemView) {

        val binding: PersonalTrainingGroupedSlotsItemBinding = PersonalTrainingGroupedSlotsItemBinding.bind(itemView)

        override fun bind(item: Item) {
            // The cast relies on the adapter giving this holder only GroupedSlotsItem rows.
            val slot = (item as GroupedSlotsItem).slot
            binding.apply {
                trainingTimeView.text = slot.displayStartTime()
                durationView.text = slot.displayDuration()
                clubNameView.text = slot.clubName
                // Each bind adds another click subscription that emits the slot's start time as a
                // string.
                root.throttledClicks()
                    .map { Event.SelectSlot(slot.startDateTime) }
                    .subscribeForever(events)
            }
        }
    }

    inner class DayItemViewHolder(itemView: View) : ViewHolderBinder<Item>(itemView) {

        private val binding: DayItemBinding = DayItemBinding.bind(itemView)

        override fun bind(item: Item) {
            binding.apply {
                // dayOfWeek holds the label from getDayLabel: today, tomorrow or the weekday name.
                weekDayView.text = item.dayOfWeek
                dateView.text = (item as DayItem).displayDate
            }
        }
    }

    data class State(val today: LocalDate, val freeSlots: List<PersonalTrainingGroupedSlots>)

    sealed class Event {
        data class SelectSlot(val startDateTime: String) : Event()
        data class SelectDay(val date: LocalDate) : Event()
    }
}
