/*
 * Shows a list of clubs in a RecyclerView and reports taps on them as ClubClick events. The
 * adapter is built once in init around the items list. render refreshes that list's contents and
 * notifies the adapter. Each ClubBinder sends clicks on its row into the view's shared events
 * relay.
 */
package com.talsatro.perfectgym.clubs

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.data.ClubItem
import com.talsatro.perfectgym.databinding.ClubItemSelectableBinding
import com.talsatro.perfectgym.databinding.ClubListViewBinding
import com.talsatro.perfectgym.util.ViewHolderBinder
import com.talsatro.perfectgym.util.addVerticalDivider
import com.talsatro.perfectgym.util.basicAdapterWithConstructors
import com.talsatro.perfectgym.util.replaceWith
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay

class ClubListView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs), PGView<List<ClubItem>, ClubListView.ClubClick> {

    /**
     * A publish relay: subscribers receive only the clicks that happen after they subscribe, and
     * every row binder feeds it.
     */
    override val events: Relay<ClubClick> = PublishRelay.create()
    /**
     * Backing list handed to the adapter in init, so render changes its contents in place rather
     * than supplying a new list.
     */
    private val items = mutableListOf<ClubItem>()
    private val binding = ClubListViewBinding.inflate(LayoutInflater.from(context), this)

    init {
        with(binding.clubListViewRecyclerView) {
            addVerticalDivider()
            adapter = basicAdapterWithConstructors(items) {
                R.layout.club_item_selectable to { ClubBinder(it) }
            }
        }
    }

    override fun render(state: List<ClubItem>?) {
        // A null state is treated as an empty list, which clears all rows.
        items replaceWith (state ?: listOf())
        binding.clubListViewRecyclerView.adapter?.notifyDataSetChanged()
    }

    inner class ClubBinder(itemView: View) : ViewHolderBinder<ClubItem>(itemView) {
        private val binding = ClubItemSelectableBinding.bind(itemView)

        override fun bind(item: ClubItem) {
            with(binding.clubItem) {
                isFavouriteView.setVisible(item.isFavourite)
                clubNameView.text = item.name
                addressView.text = item.address
                // When there is no formatted distance, both the distance text and its divider are
                // hidden together.
                val hasDistance = item.distanceFormatted != null
                distanceView.setVisible(hasDistance)
                dividerView.setVisible(hasDistance)
                distanceView.text = item.distanceFormatted
                root.throttledClicks().map { ClubClick(item.id) }.subscribeForever(events)
            }
        }
    }

    data class ClubClick(val clubId: Long)
}
