/*
 * Lists the memberships found for a user in a RecyclerView. It emits SelectMembership when a row
 * is tapped and FindMembership for the try-different-email button. The view owns the items list,
 * which the adapter reads by reference; render swaps its contents in place and redraws every row.
 * Each row holder loads the item's logo and name and pushes events into the outer view's relay.
 * The recycler listener cancels a row's logo load when the row is recycled.
 */
package com.talsatro.perfectgym.membership.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.MultipleMembershipsFoundItemBinding
import com.talsatro.perfectgym.databinding.MultipleMembershipsFoundViewBinding
import com.talsatro.perfectgym.membership.Membership
import com.talsatro.perfectgym.util.ViewHolderBinder
import com.talsatro.perfectgym.util.addVerticalDivider
import com.talsatro.perfectgym.util.basicAdapterWithConstructors
import com.talsatro.perfectgym.util.cancelLoadImage
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.loadImage
import com.talsatro.perfectgym.util.replaceWith
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.talsatro.perfectgym.util.toPx
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay

class MultipleMembershipsFoundView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle), PGView<List<Membership.Item>?, Membership.Event> {

    override val events: Relay<Membership.Event> = PublishRelay.create()
    /**
     * The adapter holds this same list object, so it must be changed in place and never
     * reassigned, or the adapter keeps showing the old rows.
     */
    private val items: MutableList<Membership.Item> = mutableListOf()

    private val binding: MultipleMembershipsFoundViewBinding

    init {
        inflate(R.layout.multiple_memberships_found_view, true)
        binding = MultipleMembershipsFoundViewBinding.bind(this)
        binding.multipleMembershipsNotFoundOr.setVisible(DI.config.multiCompany)
        binding.multipleMembershipsTryDifferentEmailButton.setVisible(DI.config.multiCompany)
        with(binding.multipleMembershipsFoundList) {
            // Lets RecyclerView skip measuring itself again when only the adapter's contents
            // change.
            setHasFixedSize(true)
            addVerticalDivider()
            adapter = basicAdapterWithConstructors(items) {
                R.layout.multiple_memberships_found_item to ::MembershipHolder
            }
            // The cast holds because the adapter creates only MembershipHolder rows. Cancelling
            // here stops a reused row from showing a logo that was still loading for its previous
            // item.
            setRecyclerListener { (it as MembershipHolder).stopImageLoading() }
        }
        binding.multipleMembershipsTryDifferentEmailButton.throttledClicks()
                .map { Membership.Event.FindMembership }.subscribeForever(events)
    }

    override fun render(state: List<Membership.Item>?) {
        // A null state clears the list, the same as an empty one.
        items.replaceWith(state.orEmpty())
        // This is a full refresh with no diffing, so every visible row is bound again.
        binding.multipleMembershipsFoundList.adapter?.notifyDataSetChanged()
    }

    /**
     * Declared inner so bind can push into the outer view's events relay.
     */
    inner class MembershipHolder(itemView: View) : ViewHolderBinder<Membership.Item>(itemView) {

        private val binding = MultipleMembershipsFoundItemBinding.bind(itemView)

        override fun bind(item: Membership.Item) {
            with(binding) {
                // The 64 is in dp and is turned into pixels for the screen density, for example
                // 128 px at density 2.
                membershipsItemLogo.loadImage(
                        item.iconUrl,
                        centerInside = true,
                        width = 64.toPx(context)
                )
                membershipsItemName.text = item.name
                // The event carries the id of the item bound at this moment.
                root.throttledClicks().map { Membership.Event.SelectMembership(item.id) }
                        .subscribeForever(events)
            }
        }

        fun stopImageLoading() {
            binding.membershipsItemLogo.cancelLoadImage()
        }
    }
}
