/*
 * A collapsible filter section with three toggle items for favourite clubs, trainers and classes.
 * Each item click flips that item's checked value and sends a matching event through the shared
 * events relay. render shows the items' checked values from an outside state, or hides the section
 * when the state is null. The header arrow switches between the expanded and collapsed constraint
 * layouts with a transition and an arrow rotation.
 */
package com.talsatro.perfectgym.classes.filter

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintSet
import androidx.transition.TransitionManager
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.ClassesFilterFavouriteSectionBinding
import com.talsatro.perfectgym.util.filterNotNull
import com.talsatro.perfectgym.util.optional
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.subscribeForever
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable

class FavouritesFilterSection @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), PGView<FavouritesFilterSection.State, FavouritesFilterSection.Event> {

    override val events = PublishRelay.create<Event>()
    val binding = ClassesFilterFavouriteSectionBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * True while the collapsed layout is applied; it is flipped only after the animation for a
     * click has started.
     */
    private var folded = false
    private var lastClickedTimeInMillis = 0L

    init {
        with(binding.sectionHeader.filterSectionTitle) {
            text = DI.translate(R.string.android_classes_filters_filter_by_favourites)
        }
        setupEvents()
        setupCollapsing()
    }

    private fun setupCollapsing() {
        binding.sectionHeader.filterSectionArrow.setOnClickListener {
            // ignore clicks arriving within 350 ms of the previous one
            if (System.currentTimeMillis() - lastClickedTimeInMillis < 350) {
                return@setOnClickListener
            }
            // Time is recorded only for accepted clicks, so clicks at 0, 200 and 400 ms give: 200
            // is ignored, and 400 is accepted because 400 - 0 ≥ 350.
            lastClickedTimeInMillis = System.currentTimeMillis()

            // When folded, restore the expanded layout with the arrow at 0°; otherwise collapse
            // and turn the arrow 180°.
            if (folded) animate(R.layout.classes_filter_favourite_section, 0f)
            else animate(R.layout.classes_filter_favourite_section_collapsed, 180f)

            folded = !folded
        }
    }

    private fun animate(@LayoutRes newLayout: Int, arrowRotationAngle: Float) {
        ConstraintSet().apply {
            clone(context, newLayout)
            // The delayed transition must begin before applyTo so that the constraint changes are
            // animated rather than applied at once.
            TransitionManager.beginDelayedTransition(this@FavouritesFilterSection)
            applyTo(binding.favouritesFilterRoot)
        }
        binding.sectionHeader.filterSectionArrow.animate()
            .setDuration(300L)
            .rotation(arrowRotationAngle)
            .start()
    }

    private fun setupEvents() {
        binding.apply {
            // Reads the current checked value, drops it if absent, then inverts it and writes it
            // back before emitting. For example, clicking an unchecked item sets it to checked and
            // emits FavouriteClubsClicked(true).
            val clubsClicked = clubsItem.events
                .map { clubsItem.isChecked.optional }
                .filterNotNull()
                .map { !it }
                .doOnNext { clubsItem.isChecked = it }
                .map { Event.FavouriteClubsClicked(it) }

            val trainersClicked = trainersItem.events
                .map { trainersItem.isChecked.optional }
                .filterNotNull()
                .map { !it }
                .doOnNext { trainersItem.isChecked = it }
                .map { Event.FavouriteTrainersClicked(it) }

            val classesClicked = classesItem.events
                .map { classesItem.isChecked.optional }
                .filterNotNull()
                .map { !it }
                .doOnNext { classesItem.isChecked = it }
                .map { Event.FavouriteClassesClicked(it) }

            // All three item streams feed the one events relay for the view's lifetime.
            Observable.merge(clubsClicked, trainersClicked, classesClicked)
                .subscribeForever(events)
        }
    }

    override fun render(state: State?) {
        // A null state hides the whole section and leaves the items' checked values unchanged.
        if (state == null) {
            setVisible(false)
            return
        }
        setVisible(true)

        binding.apply {
            // Overwrites whatever the user toggled locally with the given state.
            clubsItem.isChecked = state.isClubsChecked
            trainersItem.isChecked = state.isTrainersChecked
            classesItem.isChecked = state.isClassesChecked
        }
    }

    /**
     * All three flags default to false.
     */
    data class State(
        val isClubsChecked: Boolean = false,
        val isTrainersChecked: Boolean = false,
        val isClassesChecked: Boolean = false
    )

    sealed class Event {
        data class FavouriteClubsClicked(val isChecked: Boolean) : Event()
        data class FavouriteTrainersClicked(val isChecked: Boolean) : Event()
        data class FavouriteClassesClicked(val isChecked: Boolean) : Event()
    }

}
