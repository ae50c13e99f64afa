/*
 * Shows a strip of 14 dates starting at the state's today and reports taps on them as SelectDay
 * events. render rebuilds the day list from State and marks which days have trainings or booked
 * trainings. selectItem moves the single selected flag and scrolls to that day; selectDate and a
 * tapped day cell both go through it. The selection survives renders because render flags the item
 * whose offset equals selectedPosition.
 */
package com.talsatro.perfectgym.pt.trainer.availability

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.CalendarItemBinding
import com.talsatro.perfectgym.databinding.CalendarViewBinding
import com.talsatro.perfectgym.util.ViewHolderBinder
import com.talsatro.perfectgym.util.basicAdapterWithConstructors
import com.talsatro.perfectgym.util.getCompatColor
import com.talsatro.perfectgym.util.replaceWith
import com.talsatro.perfectgym.util.setString
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import org.threeten.bp.LocalDate
import org.threeten.bp.format.TextStyle

class CalendarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), PGView<CalendarView.State, CalendarView.Event> {

    sealed class Event {

        data class SelectDay(val date: LocalDate) : Event()
    }

    /**
     * Emits SelectDay only when a day cell is tapped; selectDate changes the selection without
     * emitting.
     */
    override val events: Relay<Event> = PublishRelay.create()
    /**
     * The same list instance is handed to the adapter in init, so it is always replaced in place.
     */
    private val days = mutableListOf<CalendarItem>()
    private val daysWithTrainings = mutableSetOf<LocalDate>()
    private val daysWithBookedTrainings = mutableSetOf<LocalDate>()
    private val binding = CalendarViewBinding.inflate(LayoutInflater.from(context), this, true)
    private var today: LocalDate? = null
    /**
     * An index into days, not a date: after today moves, the same offset stays selected, so the
     * highlight lands on a different date. It starts at 0, the first day.
     */
    private var selectedPosition: Int = 0

    init {
        binding.daysView.adapter = basicAdapterWithConstructors(days, {
            R.layout.calendar_item to { view -> DayItemHolder(view) }
        })
    }

    override fun render(state: State?) {
        // A null state clears both sets, but the existing day items keep their flags, because
        // flags are copied into each CalendarItem only when days is rebuilt below.
        daysWithTrainings.replaceWith(state?.daysWithTrainings ?: emptySet())
        daysWithBookedTrainings.replaceWith(state?.daysWithBookedTrainings ?: emptySet())
        today = state?.today
        state?.today?.let {
            // Offsets 0..13 give 14 days, from today plus 0 to today plus 13.
            days.replaceWith(mapToCalendarItems((0..13), it, daysWithTrainings, daysWithBookedTrainings))
        }
        binding.daysView.adapter?.notifyDataSetChanged()
    }

    fun selectDate(date: LocalDate) {
        // Does nothing when the date is outside the 14 built days or days is still empty.
        days.firstOrNull { it.localDate == date }?.let { selectItem(it) }
    }

    private fun mapToCalendarItems(range: IntRange, date: LocalDate, daysWithTrainings: MutableSet<LocalDate>, daysWithBookedTrainings: MutableSet<LocalDate>) =
            range.map { prepareCalendarItem(date, it, daysWithTrainings, daysWithBookedTrainings) }

    private fun prepareCalendarItem(startDate: LocalDate, daysOffset: Int, daysWithTrainings: MutableSet<LocalDate>, daysWithBookedTrainings: MutableSet<LocalDate>) =
            startDate.plusDays(daysOffset.toLong()).let {
                // Example: with selectedPosition 3, only the item at offset 3 (today plus three
                // days) is built selected.
                CalendarItem(
                        it,
                        it.dayOfWeek.getDisplayName(TextStyle.SHORT, DI.provideLocale()),
                        it.dayOfMonth.toString(),
                        selectedPosition == daysOffset,
                        daysWithTrainings.contains(it),
                        daysWithBookedTrainings.contains(it)
                )
            }

    internal fun selectItem(item: CalendarItem) {
        // indexOf gives -1 when the item is not in days; the scroll below is then skipped, though
        // the item is still flagged selected.
        selectedPosition = days.indexOf(item)
        // Clears every flag first so that only one day is shown selected.
        days.forEach { it.isSelected = false }
        item.isSelected = true
        binding.daysView.adapter?.notifyDataSetChanged()
        // Posted, so the scroll runs on a later pass of the view's message queue, after this call
        // and the data-set change notification return.
        binding.daysView.post {
            if (selectedPosition != -1) {
                binding.daysView.smoothScrollToPosition(selectedPosition)
            }
        }
    }

    internal inner class DayItemHolder(itemView: View) : ViewHolderBinder<CalendarItem>(itemView) {

        private val binding = CalendarItemBinding.bind(itemView)

        override fun bind(item: CalendarItem) {
            binding.dayOfWeekView.setString(item.dayOfWeek)
            binding.dayOfMonthView.setString(item.dayOfMonth)
            // Each bind subscribes another click stream on the root. A tap first updates the
            // selection here, then emits SelectDay with this cell's date.
            binding.root.throttledClicks()
                    .doOnNext { selectItem(item) }
                    .map { Event.SelectDay(item.localDate) }
                    .subscribeForever(events)
            // INVISIBLE rather than GONE keeps the indicator's space, so cells keep the same
            // layout whether or not they are booked.
            binding.bookedDateIndicatorView.visibility = if (item.hasBookedClasses) View.VISIBLE else View.INVISIBLE
            // Selected styling wins: a selected day that has classes still gets setSelected.
            when {
                item.isSelected -> setSelected(binding)
                item.hasClasses -> setHasClasses(binding)
                else -> setDefault(binding)
            }
        }

        private fun setDefault(binding: CalendarItemBinding) {
            binding.dateLayout.background = null
            binding.dayOfWeekView.setTextColor(context.getCompatColor(R.color.colorDimmedText))
            binding.dayOfMonthView.setTextColor(context.getCompatColor(R.color.colorDimmedText))
        }

        private fun setHasClasses(binding: CalendarItemBinding) {
            binding.dateLayout.background = null
            binding.dayOfWeekView.setTextColor(context.getCompatColor(R.color.colorNavigationActiveText))
            binding.dayOfMonthView.setTextColor(context.getCompatColor(R.color.colorRegular))
        }

        private fun setSelected(binding: CalendarItemBinding) {
            binding.dateLayout.setBackgroundResource(R.drawable.calendar_item_background)
            val highlightColor = context.getCompatColor(R.color.colorPrimary)
            binding.dayOfWeekView.setTextColor(highlightColor)
            binding.dayOfMonthView.setTextColor(highlightColor)
        }
    }

    /**
     * today anchors the 14-day window; the two sets mark days by exact date match.
     */
    data class State(val today: LocalDate, val daysWithTrainings: MutableSet<LocalDate>, val daysWithBookedTrainings: MutableSet<LocalDate>)
}
