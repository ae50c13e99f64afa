/*
 * Keeps a calendar and a free-slots list in step and exposes the user's choices as this view's own
 * events. A day picked in the calendar scrolls the list to that date, and a day the list reports
 * selects that date in the calendar. Slot selections and pull-to-refresh gestures are passed on
 * through the public events relay. Each render call splits one State into a calendar state and a
 * list state, and a null State reaches both children as null.
 */
package com.talsatro.perfectgym.pt.trainer.availability

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.data.PersonalTrainingGroupedSlots
import com.talsatro.perfectgym.databinding.TrainerAvailabilityViewBinding
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.orFalse
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledRefreshes
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.rxkotlin.ofType
import org.threeten.bp.LocalDate

class TrainerAvailabilityView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs),
    PGView<TrainerAvailabilityView.State, TrainerAvailabilityView.Event> {

  override val events: PublishRelay<Event> = PublishRelay.create()
  private val binding: TrainerAvailabilityViewBinding

  init {
    // Inflation must come before bind, because bind looks up the child views that the layout has
    // just added.
    inflate(R.layout.trainer_availability_view, true)
    orientation = VERTICAL
    binding = TrainerAvailabilityViewBinding.bind(this)
    binding.calendarView.events
        .ofType<CalendarView.Event.SelectDay>()
        .map { it.date }
        .subscribeForever(binding.slotsList::scrollToDate)
    binding.slotsList.events
        .ofType<FreeSlotsList.Event.SelectDay>()
        .map { it.date }
        .subscribeForever(binding.calendarView::selectDate)
    // Only the slot's start time is passed on, wrapped in this view's Event, so that subscribers
    // never handle FreeSlotsList types.
    binding.slotsList.events
        .ofType<FreeSlotsList.Event.SelectSlot>()
        .map { Event.SelectSlot(it.startDateTime) }
        .subscribeForever(events)
    // Refresh gestures are throttled before they become events, so a burst of pulls does not send
    // one Refresh for every gesture.
    binding.swipeToRefresh.throttledRefreshes().map { Event.Refresh }.subscribeForever(events)
  }

  override fun render(state: State?) {
    binding.swipeToRefresh.isRefreshing = state?.isRefreshing.orFalse()
    binding.calendarView.render(state.toCalendarState())
    binding.slotsList.render(state.toTrainingListState())
  }

  data class State(
      val today: LocalDate,
      val isRefreshing: Boolean,
      val groupedSlots: List<PersonalTrainingGroupedSlots>
  )

  sealed class Event {

    object Refresh : Event()

    /**
     * The start time stays the String that the list emitted, and it is not parsed here.
     */
    data class SelectSlot(val startDateTime: String) : Event()
  }
}
