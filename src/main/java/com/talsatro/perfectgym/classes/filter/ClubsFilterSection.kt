/*
 * A collapsible filter section that lists checkable clubs and turns taps into events on the events
 * relay, while render pushes new state back in. render refills the clubItems list that the adapter
 * reads from and relabels the all-clubs button. Clicks on that button and on each row's checkbox
 * are mapped to Event values and forwarded to events. The header arrow swaps the root's
 * constraints between an expanded and a collapsed layout with an animated transition.
 */
package com.talsatro.perfectgym.classes.filter

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.transition.TransitionManager
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.ClassesFilterClubsSectionBinding
import com.talsatro.perfectgym.databinding.ClubItemCheckableBinding
import com.talsatro.perfectgym.util.ViewHolderBinder
import com.talsatro.perfectgym.util.addVerticalDivider
import com.talsatro.perfectgym.util.basicAdapterWithConstructors
import com.talsatro.perfectgym.util.orFalse
import com.talsatro.perfectgym.util.replaceWith
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.jakewharton.rxrelay2.PublishRelay

/**
 * The arrow rotation takes this long in milliseconds; the click guard in setupCollapsing uses 350
 * ms, slightly longer.
 */
private const val ANIMATION_DURATION = 300L

class ClubsFilterSection @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), PGView<ClubsFilterSection.State, ClubsFilterSection.Event> {

    /**
     * Both fields are nullable; render treats a null list as empty and a null flag as false.
     */
    data class State(val clubItems: List<ClassesFilterClubItem>? = emptyList(), val areAllClubsSelected: Boolean? = false)

    sealed class Event {
        object CheckAllClubsClick : Event()
        object UncheckAllClubsClick : Event()
        data class ClubItemClicked(val clubId: Long) : Event()
    }

    override val events: PublishRelay<Event> = PublishRelay.create<Event>()

    /**
     * folded holds the current expanded/collapsed state, and lastClicked holds the time in
     * milliseconds of the last accepted arrow click.
     */
    private var folded = false
    private var lastClicked: Long = 0

    /**
     * The adapter is built over this exact list instance, so render changes its contents in place
     * rather than assigning a new list.
     */
    private val clubItems = mutableListOf<ClassesFilterClubItem>()
    private val binding = ClassesFilterClubsSectionBinding.inflate(LayoutInflater.from(context), this, true)

    override fun render(state: State?) {
        // For example, a null state gives false, so the button shows the "check all" text.
        val areAllClubsSelected = state?.areAllClubsSelected.orFalse()
        clubItems.replaceWith(state?.clubItems.orEmpty())
        binding.allClubsButton.text = if (areAllClubsSelected) DI.translate(R.string.android_classes_filters_uncheck_all)
                                      else DI.translate(R.string.android_classes_filters_check_all)
        // A full refresh is used because the whole list content was replaced.
        binding.classesFilterRecycler.adapter?.notifyDataSetChanged()
    }

    /**
     * Runs after the property initializers above, so binding is already inflated and clubItems
     * exists when the adapter is created.
     */
    init {
        binding.sectionHeader.filterSectionTitle.text = DI.translate(R.string.android_classes_filters_filter_by_clubs)
        setupRecyclerView()
        setupAllClubsButton()
        setupCollapsing()
    }

    private fun setupRecyclerView() {
        binding.classesFilterRecycler.apply {
            setHasFixedSize(true)
            addVerticalDivider()
            adapter = clubItems.basicAdapterWithConstructors {
                R.layout.club_item_checkable to ::ClubItemHolder
            }
        }
    }

    private fun setupAllClubsButton() {
        binding.allClubsButton
            .throttledClicks()
            .map {
                // The event is chosen from the current items at click time, not from the state's
                // areAllClubsSelected flag. With an empty list, all() is true, so an uncheck event
                // is sent.
                if (clubItems.areAllSelected) Event.UncheckAllClubsClick else Event.CheckAllClubsClick
            }
            .subscribeForever(events)
    }

    private fun setupCollapsing() {
        binding.sectionHeader.filterSectionArrow.setOnClickListener {
            // Ignore clicks while the previous collapse/expand animation is still running
            if (System.currentTimeMillis() - lastClicked < 350) {
                return@setOnClickListener
            } else {
                lastClicked = System.currentTimeMillis()
            }
            // When expanded (folded is false), the collapsed layout is applied and the arrow turns
            // to 180°; the flag is flipped only afterwards.
            if (folded) {
                animate(R.layout.classes_filter_clubs_section, 0f)
            } else {
                animate(R.layout.classes_filter_clubs_section_collapsed, 180f)
            }
            folded = !folded
        }
    }

    private fun animate(newLayout: Int, arrowRotationAngle: Float) {
        val constraintSet = ConstraintSet()
        constraintSet.clone(context, newLayout)
        // This must come before applyTo so the constraint change is recorded and animated instead
        // of jumping.
        TransitionManager.beginDelayedTransition(this)
        constraintSet.applyTo(binding.clubsFilterRoot)

        binding.sectionHeader.filterSectionArrow.animate()
            .setDuration(ANIMATION_DURATION)
            .rotation(arrowRotationAngle)
            .start()
    }

    /**
     * This is true for an empty list.
     */
    private val List<ClassesFilterClubItem>.areAllSelected
        get() = all { it.isSelected }

    inner class ClubItemHolder(itemView: View) : ViewHolderBinder<ClassesFilterClubItem>(itemView) {
        private val binding = ClubItemCheckableBinding.bind(itemView)

        override fun bind(item: ClassesFilterClubItem) {
            // Every bind sets the background of the whole section, not only this row.
            this@ClubsFilterSection.setBackgroundResource(R.color.windowBackground)
            binding.clubItem.apply {
                clubNameView.text = item.name
                addressView.text = item.address
                dividerView.setVisible(item.distance != null)
                isFavouriteView.setVisible(item.isFavourite)
                distanceView.apply {
                    setVisible(item.distance != null)
                    text = item.distance
                }
            }

            // The checkbox mirrors the item's selection, and a tap sends the id of the item bound
            // in this call.
            binding.checkboxView.apply {
                isChecked = item.isSelected
            }.throttledClicks()
                .map { Event.ClubItemClicked(item.id) }
                .subscribeForever(events)
        }
    }
}
