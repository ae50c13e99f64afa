/*
 * Shows the user's booked personal trainings as a list grouped under day headers, and turns user
 * actions into BookedPersonalTrainings events. Clicks on the book button, swipe refreshes, cancel
 * taps on rows and the cancelling dialog's confirm or cancel answers all feed one events relay.
 * render rebuilds the shared items list from the state, notifies the adapter and hands the
 * cancelling flow state to the dialog. The adapter reads that same list to choose a layout and
 * view holder for each position.
 */
package com.talsatro.perfectgym.pt.booked

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.bottombar.BottomNavigationBar
import com.talsatro.perfectgym.data.BookedPersonalTraining
import com.talsatro.perfectgym.data.date
import com.talsatro.perfectgym.data.dayOfWeek
import com.talsatro.perfectgym.data.displayStartTime
import com.talsatro.perfectgym.data.localizedDate
import com.talsatro.perfectgym.databinding.BookedTrainingsScreenBinding
import com.talsatro.perfectgym.databinding.DayItemBinding
import com.talsatro.perfectgym.databinding.PersonalTrainingBookedItemBinding
import com.talsatro.perfectgym.pt.PtCancellingFlow
import com.talsatro.perfectgym.util.ViewHolderBinder
import com.talsatro.perfectgym.util.addVerticalDivider
import com.talsatro.perfectgym.util.basicAdapterWithConstructors
import com.talsatro.perfectgym.util.displayDuration
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.loadImage
import com.talsatro.perfectgym.util.replaceWith
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.setupTitle
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.talsatro.perfectgym.util.throttledRefreshes
import com.talsatro.perfectgym.util.toPx
import com.talsatro.perfectgym.views.dialog.CancelDialogEvent
import com.talsatro.perfectgym.views.dialog.ConfirmDialogEvent
import com.talsatro.perfectgym.views.dialog.pt.PtCancellingDialog
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import org.threeten.bp.LocalDate

class BookedTrainingsScreen @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs),
    PGView<BookedPersonalTrainings.State, BookedPersonalTrainings.Event> {

    /**
     * A PublishRelay passes on only events emitted after a subscriber attaches; earlier clicks are
     * not replayed.
     */
    override val events: Relay<BookedPersonalTrainings.Event> = PublishRelay.create()

    private val ptCancellingDialog = PtCancellingDialog(context)

    /**
     * The adapter is built over this list object, so render changes its contents and then calls
     * notifyDataSetChanged instead of handing the adapter a new list.
     */
    private val items = mutableListOf<Item>()
    private val binding: BookedTrainingsScreenBinding

    val bottomNavigation: BottomNavigationBar
        get() = binding.bottomNavigation

    init {
        // Inflation must come before bind, because the binding looks up child views that only
        // exist once the layout is inflated.
        inflate(R.layout.booked_trainings_screen, true)
        binding = BookedTrainingsScreenBinding.bind(this)
        binding.toolbar.setupTitle(R.string.android_booked_personal_trainings_screen_title)
        binding.bookedTrainingsList.apply {
            // Each position is matched by class: a DayItem gets day_item with DayItemViewHolder,
            // and a training item gets personal_training_booked_item with TrainingViewHolder.
            adapter = basicAdapterWithConstructors(items) { position ->
                when (items[position]) {
                    is DayItem -> R.layout.day_item to ::DayItemViewHolder
                    is BookedPersonalTrainingItem -> R.layout.personal_training_booked_item to ::TrainingViewHolder
                }
            }
            addVerticalDivider()
        }
        binding.bookTrainingButton.throttledClicks()
            .map { BookedPersonalTrainings.Event.BookNext }
            .subscribeForever(events)
        binding.bookedTrainingsSwipeToRefresh
            .throttledRefreshes()
            .map { BookedPersonalTrainings.Event.Refresh }
            .subscribeForever(events)
        // Confirm becomes UserConfirmation(true) and cancel becomes UserConfirmation(false). Both
        // are wrapped in Cancelling, so they reach the same relay as the Start events sent from
        // the rows' cancel buttons.
        ptCancellingDialog.events.map {
            when (it) {
                ConfirmDialogEvent -> BookedPersonalTrainings.Event.Cancelling(PtCancellingFlow.Event.UserConfirmation(true))
                CancelDialogEvent -> BookedPersonalTrainings.Event.Cancelling(PtCancellingFlow.Event.UserConfirmation(false))
            }
        }.subscribeForever(events)
    }

    override fun render(state: BookedPersonalTrainings.State?) {
        if (state == null) {
            // With no state the list is cleared, the spinner stopped and the dialog reset to Idle.
            // Visibility and the button label are left as last rendered.
            items.replaceWith(emptyList())
            binding.bookedTrainingsList.adapter?.notifyDataSetChanged()
            binding.bookedTrainingsSwipeToRefresh.isRefreshing = false
            ptCancellingDialog.render(PtCancellingFlow.State.Idle)
            return
        }
        // Items are rebuilt first, because the visibility toggles and the button label below read
        // items.isEmpty().
        items.replaceWith(createItems(state.bookedTrainings, state.today))
        ptCancellingDialog.render(state.cancellingFlowState)
        binding.bookedTrainingsList.adapter?.notifyDataSetChanged()
        binding.bookedTrainingsSwipeToRefresh.isRefreshing = state.isBusy
        // With zero trainings, createItems yields no headers either. The list is then hidden, the
        // empty group is shown and the button takes the empty-list text.
        binding.bookedTrainingsList.setVisible(items.isNotEmpty())
        binding.emptyListGroup.setVisible(items.isEmpty())
        binding.bookTrainingButton.text = getBookingButtonText()
    }

    private fun getBookingButtonText(): String {
        val translation = if (items.isEmpty()) {
            R.string.android_booked_trainings_book_training_empty_list
        } else {
            R.string.android_booked_trainings_book_training
        }
        return DI.translate(translation)
    }

    // A day header goes before the first training of each date.
    private fun createItems(trainings: List<BookedPersonalTraining>, today: LocalDate) =
        trainings.flatMapIndexed { index, training ->
            val list = mutableListOf<Item>()
            // A header is added only when the date differs from the previous training's date. For
            // trainings on Mon, Mon and Tue this gives header Mon, t1, t2, header Tue, t3. If
            // trainings with the same date are not adjacent, that date gets a second header.
            if (index == 0 || training.date() != trainings[index - 1].date()) {
                list.add(
                    DayItem(
                        training.date(),
                        training.getDayLabel(today),
                        training.localizedDate()
                    )
                )
            }
            list.add(training.toItem())
            list
        }

    private fun BookedPersonalTraining.getDayLabel(today: LocalDate): String {
        val translate = DI.translate
        // today is compared with the training's date. An equal date gives the today label. If
        // today equals the date minus one day, the training is tomorrow: a training on the 11th
        // with today the 10th gives 11 − 1 = 10, a match. Any other date falls back to the weekday
        // name.
        return when (today) {
            date() -> translate(R.string.glossary_today)
            date().minusDays(1) -> translate(R.string.glossary_tomorrow)
            else -> dayOfWeek()
        }
    }

    inner class TrainingViewHolder(itemView: View) : ViewHolderBinder<Item>(itemView) {

        val binding: PersonalTrainingBookedItemBinding = PersonalTrainingBookedItemBinding.bind(itemView)

        override fun bind(item: Item) {

            val training = (item as BookedPersonalTrainingItem).training

            binding.trainingNameView.text = training.name
            binding.trainingTimeView.text = training.displayStartTime()
            binding.trainingDurationView.text = training.displayDuration()

            // The trainer photo loads with a placeholder drawable, and its width is 16 converted
            // to pixels for this context.
            binding.trainerIconView.loadImage(
                training.trainerPhoto,
                R.drawable.ic_photo_placeholder,
                true,
                width = 16.toPx(context)
            )
            binding.trainerNameView.text = training.trainerName
            binding.clubNameView.text = training.clubName

            // The click is mapped to a Start event carrying this row's bookingId, captured from
            // the item being bound.
            binding.cancelBookingButton.throttledClicks()
                .map {
                    BookedPersonalTrainings.Event.Cancelling(PtCancellingFlow.Event.Start(training.bookingId))
                }
                .subscribeForever(events)
        }
    }

    inner class DayItemViewHolder(itemView: View) : ViewHolderBinder<Item>(itemView) {

        private val binding: DayItemBinding =
            DayItemBinding.bind(itemView)

        override fun bind(item: Item) {
            val dayItem = item as DayItem
            // The background is set on every bind, so a recycled header view always shows the
            // window background colour.
            binding.root.setBackgroundResource(R.color.windowBackground)
            binding.weekDayView.text = dayItem.dayOfWeek
            binding.dateView.text = dayItem.displayDate
        }
    }
}
