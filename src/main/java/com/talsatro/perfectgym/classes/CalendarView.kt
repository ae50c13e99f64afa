/*
 * Shows a scrollable strip of fifteen day cells starting at the state's today, marking days that
 * have classes and days with a signed-up class. render skips rebuilding when the list and today
 * hash the same as last time. Otherwise it builds new items on a computation thread and swaps them
 * into the `days` list that the adapter reads, on the main thread. Every render path, including a
 * failed build, ends by posting RenderComplete to events. A tap selects its cell and posts
 * SelectDay with that cell's date.
 */
package com.talsatro.perfectgym.classes

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.classes.Classes.Event
import com.talsatro.perfectgym.classes.Classes.Event.RenderComplete
import com.talsatro.perfectgym.classes.Classes.State
import com.talsatro.perfectgym.data.ClassesDetails
import com.talsatro.perfectgym.databinding.CalendarItemBinding
import com.talsatro.perfectgym.databinding.CalendarViewBinding
import com.talsatro.perfectgym.util.ViewHolderBinder
import com.talsatro.perfectgym.util.basicAdapterWithConstructors
import com.talsatro.perfectgym.util.getCompatColor
import com.talsatro.perfectgym.util.put
import com.talsatro.perfectgym.util.replaceWith
import com.talsatro.perfectgym.util.setString
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.talsatro.perfectgym.util.toLocalDateTime
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import org.threeten.bp.LocalDate
import org.threeten.bp.format.TextStyle

class CalendarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), PGView<State, Event> {

    /**
     * Receives RenderComplete after each render and SelectDay for each tap.
     */
    override val events: Relay<Event> = PublishRelay.create()
    /**
     * Compared by hash code only, so two different lists with equal hashes count as unchanged.
     */
    private var lastListHash = 0
    private var lastToday: LocalDate? = null

    /**
     * The same list instance is handed to the adapter, so it is refilled in place rather than
     * reassigned.
     */
    private val days: MutableList<CalendarItem> = mutableListOf()
    private val disposables: CompositeDisposable = CompositeDisposable()
    private val binding = CalendarViewBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Index into days, or -1 after selecting an item not found there. New items also reuse it as a
     * day offset, so a rebuild keeps the same slot selected: position 3 selects today plus three
     * days.
     */
    internal var selectedPosition = 0

    init {
        with(binding) {
            daysView.adapter = basicAdapterWithConstructors(days) {
                R.layout.calendar_item to ::DayItemHolder
            }
        }
    }

    override fun render(state: State?) {
        val currentList = state?.currentList.orEmpty()
        val today = state?.today
        // Nothing changed since the last render, so only report completion
        if (currentList.hashCode() == lastListHash && today?.hashCode() == lastToday?.hashCode()) {
            events.put(RenderComplete)
            return
        }
        // Disposes any build still running, so an older result cannot overwrite this one.
        disposables.clear()
        lastListHash = currentList.hashCode()
        lastToday = today

        // Built off the main thread and left empty when today is null, so the strip shows no days
        // without a date; it replaces the adapter's list in onComplete, back on the main thread.
        val newDays = mutableListOf<CalendarItem>()
        val disposable = Completable
            .fromCallable {
                today?.let {
                    // Fifteen days starting at today, offsets 0 through 14.
                    newDays.addAll((0..14).mapToCalendarItems(it, currentList))
                }
            }
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { events.put(RenderComplete) },
                onComplete = {
                    days.replaceWith(newDays)
                    binding.daysView.adapter?.notifyDataSetChanged()
                    events.put(RenderComplete)
                }
            )

        disposables.add(disposable)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // A build cancelled here never reaches onComplete, so no RenderComplete is posted for it.
        disposables.clear()
    }

    fun selectDate(localDate: LocalDate) {
        // Does nothing for a date outside the current fifteen days.
        days.find { it.localDate == localDate }?.let(::selectItem)
    }

    inner class DayItemHolder(itemView: View) : ViewHolderBinder<CalendarItem>(itemView) {

        private val binding = CalendarItemBinding.bind(itemView)

        override fun bind(item: CalendarItem) {
            with(binding) {
                dayOfWeekView.setString(item.dayOfWeek)
                dayOfMonthView.setString(item.dayOfMonth)
                // The selection is updated locally first, then SelectDay carries the tapped cell's
                // date out through events.
                root
                    .throttledClicks()
                    .doOnNext { selectItem(item) }
                    .map { item.localDate }
                    .map { Event.SelectDay(it) }
                    .subscribeForever(events)
                // INVISIBLE rather than GONE keeps the indicator's space, so cells stay aligned.
                bookedDateIndicatorView.visibility = if (item.hasBookedClasses) VISIBLE else INVISIBLE
                // The branches are checked in order, so a selected day always gets the selected
                // style, even when it has classes.
                when {
                    item.isSelected -> {
                        dateLayout.setBackgroundResource(R.drawable.calendar_item_background)
                        val primaryColor = context.getCompatColor(R.color.colorPrimary)
                        dayOfWeekView.setTextColor(primaryColor)
                        dayOfMonthView.setTextColor(primaryColor)
                    }
                    item.hasClasses -> {
                        dateLayout.background = null
                        dayOfWeekView.setTextColor(context.getCompatColor(R.color.colorNavigationActiveText))
                        dayOfMonthView.setTextColor(context.getCompatColor(R.color.colorRegular))
                    }
                    else -> {
                        dateLayout.background = null
                        dayOfWeekView.setTextColor(context.getCompatColor(R.color.colorDimmedText))
                        dayOfMonthView.setTextColor(context.getCompatColor(R.color.colorDimmedText))
                    }
                }
            }
        }
    }

    internal fun selectItem(item: CalendarItem) {
        // Taken before the flags are cleared below.
        selectedPosition = days.indexOf(item)
        days.forEach { it.isSelected = false }
        item.isSelected = true
        // The whole list is refreshed because both the old and new selected cells change.
        binding.daysView.adapter?.notifyDataSetChanged()
        // The scroll is posted so it runs after the refresh has been laid out.
        binding.daysView.post {
            if (selectedPosition != -1) {
                binding.daysView.smoothScrollToPosition(selectedPosition)
            }
        }
    }

    /**
     * Builds the cell for this date plus daysOffset, using the short weekday name in the locale
     * from DI.
     */
    private fun LocalDate.createCalendarItem(daysOffset: Int) =
        plusDays(daysOffset.toLong()).let {
            CalendarItem(
                localDate = it,
                dayOfWeek = it.dayOfWeek
                    .getDisplayName(TextStyle.SHORT, DI.provideLocale()),
                dayOfMonth = it.dayOfMonth.toString(),
                isSelected = selectedPosition == daysOffset,
                hasClasses = false,
                hasBookedClasses = false
            )
        }

    /**
     * Each class counts toward hasClasses by its calendar date. A signed-up class marks
     * hasBookedClasses when its start falls from midnight up to, but not including, the next
     * midnight. For example, a start at 23:59 marks that day, while a start at 00:00 marks the
     * next day.
     */
    private fun IntRange.mapToCalendarItems(date: LocalDate, classes: List<ClassesDetails>) =
        map { date.createCalendarItem(it) }.let {
            val bookedClasses = classes.filter { it.signedUp }.map { it.startDate.toLocalDateTime() }
            val classesIds = classes.map { it.startDate.toLocalDateTime() }.map { it.toLocalDate() }.toSet()
            it.map { calendarItem ->
                val dayLimits = calendarItem.dayLimits
                calendarItem.copy(
                    hasClasses = classesIds.contains(dayLimits.first.toLocalDate()),
                    hasBookedClasses = bookedClasses.any { it.isBetween(dayLimits.first, dayLimits.second) }
                )
            }
        }
}
