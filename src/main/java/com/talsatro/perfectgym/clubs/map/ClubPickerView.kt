/*
 * Shows the current clubs as a list of cards for a Map.State and reports user choices as
 * Map.Event. render copies the state's clubs into items, the same list the adapter reads, then
 * rebinds and, if the valid selection changed, scrolls to the selected club after a short delay.
 * When scrolling stops, the id of the first completely visible club goes out as SelectClub.
 * Tapping a card emits ChooseClubDetails. The items list and selectedClubId are shared by render,
 * the scroll stream and every item binder.
 */
package com.talsatro.perfectgym.clubs.map

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.data.MapClubItem
import com.talsatro.perfectgym.databinding.ClubPickerBinding
import com.talsatro.perfectgym.databinding.ClubPickerItemBinding
import com.talsatro.perfectgym.util.ViewHolderBinder
import com.talsatro.perfectgym.util.basicAdapterWithConstructors
import com.talsatro.perfectgym.util.getFirstCompletelyVisiblePosition
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.replaceWith
import com.talsatro.perfectgym.util.setString
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.jakewharton.rxbinding3.recyclerview.scrollStateChanges
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Observable

class ClubPickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs), PGView<Map.State, Map.Event> {

    /**
     * A PublishRelay delivers only to subscribers present at the moment of emission.
     */
    override val events: Relay<Map.Event> = PublishRelay.create()

    /**
     * Changed in place by replaceWith, so the adapter keeps reading this same list object.
     */
    private val items = mutableListOf<MapClubItem>()
    private var selectedClubId: Long? = null

    private val binding: ClubPickerBinding

    init {
        inflate(R.layout.club_picker, true)
        binding = ClubPickerBinding.bind(this)
        // The stream reads items when each event fires, so positions are matched against the list
        // from the latest render.
        getClubSelectionEvents().subscribeForever(events)
        binding.apply {
            clubPickerRecyclerView.adapter = basicAdapterWithConstructors(items) {
                R.layout.club_picker_item to { MapClubViewHolderBinder(it) }
            }
            // The snap helper lets a scroll settle on one item, which the idle filter below then
            // reports.
            LinearSnapHelper().attachToRecyclerView(clubPickerRecyclerView)
        }
    }

    private fun getClubSelectionEvents(): Observable<Map.Event.SelectClub> {
        // Each time scrolling becomes idle, the first completely visible position is turned into
        // that club's id. NO_POSITION is dropped.
        return binding.clubPickerRecyclerView.scrollStateChanges()
            .filter { it == RecyclerView.SCROLL_STATE_IDLE }
            .map { binding.clubPickerRecyclerView.getFirstCompletelyVisiblePosition() }
            .filter { it != RecyclerView.NO_POSITION }
            .map { items[it].id }
            .map { Map.Event.SelectClub(it) }
    }

    override fun render(state: Map.State?) {
        // This is null unless the requested id is among the current clubs. For example, id 7 with
        // clubs [3, 5] gives null, so no scroll.
        val newSelectedClubId = state?.mapClubItems?.map { it.id }?.let { clubIds ->
            state.selectedClubId?.takeIf { clubIds.contains(it) }
        }
        val selectionChanged = (newSelectedClubId != selectedClubId)
        items.replaceWith(state?.mapClubItems ?: listOf())
        // Keeps the unfiltered id, which backgroundColor compares against when cards are bound.
        selectedClubId = state?.selectedClubId
        // A full rebind recolours every card, both the old selection and the new one.
        binding.clubPickerRecyclerView.adapter?.notifyDataSetChanged()
        if (selectionChanged) {
            scrollToSelectedClubDelayed()
        }
    }

    private fun scrollToSelectedClubDelayed() {
        // This runs 100 ms later, after the data change above. An index of -1, for a missing or
        // null id, scrolls nowhere.
        postDelayed({
            val selectedPosition = items.indexOfFirst { it.id == selectedClubId }
            // Long lists jump directly, short ones scroll smoothly
            if (items.size > 16) {
                if (selectedPosition > -1) {
                    binding.clubPickerRecyclerView.scrollToPosition(selectedPosition)
                }
            } else {
                if (selectedPosition > -1) {
                    binding.clubPickerRecyclerView.smoothScrollToPosition(selectedPosition)
                }
            }
        }, 100L)
    }

    inner class MapClubViewHolderBinder(view: View) : ViewHolderBinder<MapClubItem>(view) {

        private val binding = ClubPickerItemBinding.bind(view)

        override fun bind(item: MapClubItem) {
            binding.apply {
                clubSelector.setBackgroundColor(item.backgroundColor)
                clubName.setString(item.name)
                clubAddress.setString(item.address)
                clubDistance.setString(
                    item.distanceFormatted?.let {
                        DI.translate(
                            R.string.android_map_club_distance,
                            null,
                            it
                        )
                    } ?: DI.translate(R.string.android_map_club_distance_unknown)
                )
                isFavouriteView.setVisible(item.isFavourite)
                // Each bind adds a click subscription that emits the id of the item bound by this
                // call.
                binding.root.throttledClicks().map { Map.Event.ChooseClubDetails(item.id) }
                    .subscribeForever(events)
            }
        }

        /**
         * The selected club gets colorSecondaryAccent and every other club gets colorPrimary.
         */
        private val MapClubItem.backgroundColor: Int
            get() = ContextCompat.getColor(
                this@ClubPickerView.context,
                if (selectedClubId != id) R.color.colorPrimary else R.color.colorSecondaryAccent
            )
    }
}
