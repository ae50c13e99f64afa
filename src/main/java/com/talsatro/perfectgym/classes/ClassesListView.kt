package com.talsatro.perfectgym.classes

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.classes.Classes.Event.ChooseDetails
import com.talsatro.perfectgym.classes.Classes.Event.ReloadClassesFinished
import com.talsatro.perfectgym.classes.Classes.Event.RenderComplete
import com.talsatro.perfectgym.classes.Classes.Event.SelectDay
import com.talsatro.perfectgym.classes.Classes.Event.StartBooking
import com.talsatro.perfectgym.classes.Classes.Event.StartUnbooking
import com.talsatro.perfectgym.data.ClassesDetails
import com.talsatro.perfectgym.databinding.ClassesItemBinding
import com.talsatro.perfectgym.databinding.ClassesListViewBinding
import com.talsatro.perfectgym.databinding.DayItemBinding
import com.talsatro.perfectgym.util.ViewHolderBinder
import com.talsatro.perfectgym.util.addVerticalDivider
import com.talsatro.perfectgym.util.basicAdapterWithConstructors
import com.talsatro.perfectgym.util.cancelLoadImage
import com.talsatro.perfectgym.util.displayDuration
import com.talsatro.perfectgym.util.getCompatColor
import com.talsatro.perfectgym.util.getFirstVisiblePosition
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.loadImage
import com.talsatro.perfectgym.util.put
import com.talsatro.perfectgym.util.render
import com.talsatro.perfectgym.util.replaceWith
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.talsatro.perfectgym.util.toPx
import com.talsatro.perfectgym.widget.StartLayoutManager
import com.jakewharton.rxbinding3.recyclerview.dataChanges
import com.jakewharton.rxbinding3.recyclerview.scrollStateChanges
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import org.threeten.bp.LocalDate
import kotlin.math.abs

/**
 * Hosts the classes list for a PGView: render turns a state into day headers and class rows, and
 * user actions flow out through events.
 */
class ClassesListView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs), PGView<Classes.State, Classes.Event> {

    /**
     * Adapter data changes, scroll-driven day changes and row clicks are all pushed into this
     * relay.
     */
    override val events: Relay<Classes.Event> = PublishRelay.create()

    /**
     * Backing list shared with the adapter. It is only replaced on the main thread, in render's
     * onComplete.
     */
    private val items = mutableListOf<Item>()
    /**
     * Holds the pending list build from render, so a later render or a detach can cancel it.
     */
    private val disposables = CompositeDisposable()
    /**
     * Hash codes from the last applied list and today. They let render skip rebuilding when
     * nothing changed; null means nothing has been applied yet.
     */
    private var lastListHashCode: Int? = null
    private var lastTodayHashCode: Int? = null
    private val binding: ClassesListViewBinding

    init {
        inflate(R.layout.classes_list_view, true)
        binding = ClassesListViewBinding.bind(this)
        with(binding.classesRecyclerView) {
            addVerticalDivider()
            // The view type is chosen by the item's class: ClassesItem uses classes_item with
            // ClassesViewHolder, and DayItem uses day_item with DayViewHolder.
            adapter = basicAdapterWithConstructors(items) { position ->
                when (items[position]) {
                    is ClassesItem -> R.layout.classes_item to ::ClassesViewHolder
                    is DayItem -> R.layout.day_item to ::DayViewHolder
                }
            }.apply {
                // Every adapter data change, including the notifyDataSetChanged in render, is
                // reported as ReloadClassesFinished.
                dataChanges().map {
                    ReloadClassesFinished
                }.subscribeForever(events)
            }
            // When a row is recycled, its trainer image load is cancelled so a late image cannot
            // land in a reused row.
            setRecyclerListener {
                if (it is ClassesViewHolder) {
                    it.stopImageLoading()
                }
            }
        }
        getDayChangesEvents().subscribeForever(events)
    }

    /**
     * Reads the first visible position on each scroll state change and skips NO_POSITION. It emits
     * only when that position differs from the previous one, then reports the date of the item
     * there. Both headers and class rows carry a date.
     */
    private fun getDayChangesEvents(): Observable<Classes.Event.SelectDay> {
        return binding.classesRecyclerView
            .scrollStateChanges()
            .map { binding.classesRecyclerView.getFirstVisiblePosition() }
            .filter { it != RecyclerView.NO_POSITION }
            .distinctUntilChanged()
            .map { items[it].date }
            .map { SelectDay(it) }
    }

    override fun render(state: Classes.State?) {
        // Drops any build still in flight, so an older result cannot overwrite the list from this
        // newer state.
        disposables.clear()
        val currentList = state?.currentList ?: emptyList()
        val today = state?.today
        // A null lastListHashCode forces the first render to build. After that, a rebuild happens
        // only when the list hash or today's hash differs from the last applied one.
        if (lastListHashCode == null
            || currentList.hashCode() != lastListHashCode
            || today?.hashCode() != lastTodayHashCode
        ) {
            val newItems = mutableListOf<Item>()
            disposables += Completable
                .fromCallable {
                    // The new list is built off the main thread; it is swapped into the adapter's
                    // backing list and the adapter is told in onComplete, back on the main
                    // thread.
                    newItems.addAll(createItems(currentList, today))
                }
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = {
                        events.put(RenderComplete)
                    },
                    onComplete = {
                        items.replaceWith(newItems)
                        binding.classesRecyclerView.adapter?.notifyDataSetChanged()
                        binding.classesRecyclerView.setVisible(items.isNotEmpty())
                        binding.noMatchesGroup.setVisible(items.isEmpty())
                        lastListHashCode = currentList.hashCode()
                        lastTodayHashCode = today?.hashCode() ?: 0
                        events.put(RenderComplete)
                    }
                )
        } else events.put(RenderComplete)
    }

    /**
     * Jumps to the header of the given date. Nearby targets scroll smoothly, while far ones jump
     * to avoid a long animation.
     */
    fun scrollToDate(date: LocalDate) {
        val firstVisiblePosition = binding.classesRecyclerView.getFirstVisiblePosition()
        // indexOfFirst returns -1 when no header matches, which equals RecyclerView.NO_POSITION,
        // so an absent date is ignored.
        val datePosition = items.indexOfFirst { it is DayItem && it.date == date }
        if (datePosition != RecyclerView.NO_POSITION) {
            // For example, with the first visible row at 10 and the header at 50, the distance is
            // 40, which is at least 32, so the list jumps with offset 0 and the header sits at the
            // top. A header at 25 gives 15, so it scrolls smoothly.
            val distanceToDate = abs(datePosition - firstVisiblePosition)
            if (distanceToDate < SMOOTH_SCROLL_THRESHOLD) binding.classesRecyclerView.smoothScrollToPosition(datePosition)
            else (binding.classesRecyclerView.layoutManager as StartLayoutManager).scrollToPositionWithOffset(datePosition, 0)
        }
    }

    // Puts a day header in front of the first classes of every date
    private fun createItems(currentList: List<ClassesDetails>, today: LocalDate?): List<Item> {
        val items = mutableListOf<Item>()

        // A header is added only when the date differs from the previous entry. For example, dates
        // [Mon, Mon, Tue] give [Day Mon, Class, Class, Day Tue, Class]. An input that is not
        // grouped by date gets a repeated header each time a date reappears.
        currentList.forEachIndexed { position, classDetails ->
            if (position == 0 || currentList[position - 1].date != classDetails.date) {
                items.add(
                    DayItem(
                        date = classDetails.date,
                        dayOfWeek = getDayLabel(classDetails, today),
                        displayDate = classDetails.displayLocalizedDate
                    )
                )
            }
            items.add(
                ClassesItem(
                    id = classDetails.id,
                    details = classDetails
                )
            )
        }
        return items
    }

    /**
     * The when compares today against values built from the class date. If today equals the class
     * date, the label reads "today". If today equals the day before the class, the class is
     * tomorrow. A null today matches neither and falls back to dayOfWeek.
     */
    private fun getDayLabel(classes: ClassesDetails, today: LocalDate?) =
        when (today) {
            classes.date -> DI.translate(R.string.glossary_today)
            classes.date.minusDays(1) -> DI.translate(R.string.glossary_tomorrow)
            else -> classes.dayOfWeek
        }

    override fun onDetachedFromWindow() {
        // clear, unlike dispose, cancels a pending build but keeps the composite usable for
        // renders after the view is re-attached.
        disposables.clear()
        super.onDetachedFromWindow()
    }

    /**
     * This is an inner class so its clicks can be pushed into the view's events relay.
     */
    private inner class ClassesViewHolder(itemView: View) : ViewHolderBinder<Item>(itemView) {

        private val binding = ClassesItemBinding.bind(itemView)

        override fun bind(item: Item) = with(binding) {
            val classesDetails = (item as ClassesItem).details
            classesNameView.text = classesDetails.name
            // Loads the trainer photo as a circle 16 dp wide, with a placeholder shown meanwhile.
            trainerIconView.loadImage(
                url = classesDetails.trainerPhotoUrl,
                placeholderResId = R.drawable.ic_photo_placeholder,
                circleCrop = true,
                width = 16.toPx(context)
            )
            // A missing trainer name falls back to a translated placeholder.
            trainerNameView.text = classesDetails.trainerName
                ?: DI.translate(R.string.android_classes_details_trainer_name_placeholder)
            clubNameView.text = classesDetails.clubName
            classesTimeView.text = classesDetails.displayTime
            classesDurationView.text = classesDetails.displayDuration()
            classesFullView.setVisible(classesDetails.isFull)
            classesLastSpotsView.setVisible(classesDetails.haveLastSpots)
            classesOnlyStandbySpotsView.setVisible(classesDetails.haveOnlyStandbySpots)
            classesLiveStreamingView.setVisible(classesDetails.isStreamingAvailable)
            // Booking is offered only when the class needs a reservation, still has room, and the
            // user is not yet signed up.
            val showSignUpButton = !classesDetails.isFull
                && !classesDetails.signedUp
                && classesDetails.isReservationRequired
            // INVISIBLE rather than hidden keeps the button's space in the row layout.
            signUpForClassesButton.visibility = if (showSignUpButton) View.VISIBLE else View.INVISIBLE
            // Classes without reservation show an open marker instead of the booking controls.
            signUpForClassesOpen.setVisible(!classesDetails.isReservationRequired)
            // Booked classes get a light blue row. The cancel button takes the same color so it
            // blends into the row.
            val backgroundColorResource = if (classesDetails.signedUp) R.color.colorLightBlue else R.color.colorPrimary
            val backgroundColor = context.getCompatColor(backgroundColorResource)
            root.setBackgroundColor(backgroundColor)
            // Cancelling is offered only for a booking on a class that requires reservation.
            cancelBookingButton.setVisible(classesDetails.signedUp && classesDetails.isReservationRequired)
            cancelBookingButton.setBackgroundColor(backgroundColor)
            positionOnListView.render(getSignedOnReserveListText(classesDetails))
            classesIsFavourite.setVisible(classesDetails.isFavourite)
            // Clicks are throttled. A click on the row opens details, and the two buttons start
            // booking or unbooking by class id.
            Observable.merge(
                root.throttledClicks().map { ChooseDetails(classesDetails) },
                signUpForClassesButton.throttledClicks().map { StartBooking(classesDetails.id) },
                cancelBookingButton.throttledClicks().map { StartUnbooking(classesDetails.id) }
            ).subscribeForever(events)
        }

        /**
         * A null result is passed when the user is not on the reserve list. Otherwise the text
         * gives a known standby position, or a generic reserve-list notice when the position is
         * null.
         */
        private fun getSignedOnReserveListText(classes: ClassesDetails) =
            when {
                !classes.signedUpOnReserveList -> null
                classes.standbyPosition == null -> DI.translate(R.string.android_classes_signed_up_reserve_list)
                else -> DI.translate(R.string.android_classes_position_on_reserve_list, null, classes.standbyPosition)
            }

        fun stopImageLoading() {
            binding.trainerIconView.cancelLoadImage()
        }
    }

    private class DayViewHolder(itemView: View) : ViewHolderBinder<Item>(itemView) {

        private val binding = DayItemBinding.bind(itemView)

        override fun bind(item: Item) = with(binding) {
            val day = (item as DayItem)
            weekDayView.text = day.dayOfWeek
            dateView.text = day.displayDate
        }
    }

    companion object {
        /**
         * Distance in list positions below which scrollToDate animates instead of jumping.
         */
        private const val SMOOTH_SCROLL_THRESHOLD = 32
    }
}
