/*
 * Lists referrals in a RecyclerView that mixes header rows and referral rows, and switches to an
 * empty view when there are none. render copies the state's items into one list that the adapter
 * reads directly, then refreshes the adapter. The adapter picks a layout and view holder for each
 * position by item type. Referral rows color their status badge from the status resources and show
 * a separator depending on the next row's status.
 */
package com.talsatro.perfectgym.profile.referrals.tab

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.HeaderItemBinding
import com.talsatro.perfectgym.databinding.ReferralItemBinding
import com.talsatro.perfectgym.databinding.ReferralsViewBinding
import com.talsatro.perfectgym.profile.referrals.ReferralItem
import com.talsatro.perfectgym.profile.referrals.ReferralStatus
import com.talsatro.perfectgym.profile.referrals.Referrals
import com.talsatro.perfectgym.profile.referrals.ReferralsHeaderItem
import com.talsatro.perfectgym.profile.referrals.ReferralsItem
import com.talsatro.perfectgym.util.ViewHolderBinder
import com.talsatro.perfectgym.util.basicAdapterWithConstructors
import com.talsatro.perfectgym.util.getCompatColor
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.replaceWith
import com.talsatro.perfectgym.util.setVisible
import com.jakewharton.rxrelay2.PublishRelay

class ReferralsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), PGView<Referrals.State, Referrals.Event> {

    override val events: PublishRelay<Referrals.Event> = PublishRelay.create()

    /**
     * Both the adapter and ReferralViewHolder read this list, so render fills it in place instead
     * of reassigning it.
     */
    private val referralItems = mutableListOf<ReferralsItem>()

    init {
        inflate(R.layout.referrals_view, true)
    }

    private val binding = ReferralsViewBinding.bind(this).apply {
        // The lambda maps each position to a layout and a holder constructor by item class, so
        // each holder's cast matches the kind of item it receives.
        referralsRecycler.adapter = basicAdapterWithConstructors(referralItems) { position ->
            when (referralItems[position]) {
                is ReferralsHeaderItem -> R.layout.header_item to ::ReferralHeaderViewHolder
                is ReferralItem -> R.layout.referral_item to ::ReferralViewHolder
            }
        }
    }

    override fun render(state: Referrals.State?) {
        referralItems.replaceWith(state?.referrals ?: emptyList())
        // A full refresh is needed because the list was changed in place, and the adapter cannot
        // detect that on its own.
        binding.referralsRecycler.adapter?.notifyDataSetChanged()
        val isEmpty = referralItems.isEmpty()
        binding.referralsEmpty.setVisible(isEmpty)
        binding.referralsRecycler.setVisible(!isEmpty)
    }

    private class ReferralHeaderViewHolder(itemView: View) : ViewHolderBinder<ReferralsItem>(itemView) {
        private val binding = HeaderItemBinding.bind(itemView)

        override fun bind(item: ReferralsItem) {
            binding.headerItemName.text = DI.translate((item as ReferralsHeaderItem).nameRes)
        }
    }

    /**
     * It is an inner class so it can read referralItems when checking the following row.
     */
    private inner class ReferralViewHolder(itemView: View) : ViewHolderBinder<ReferralsItem>(itemView) {
        private val binding = ReferralItemBinding.bind(itemView)

        override fun bind(item: ReferralsItem) {
            (item as ReferralItem).run {
                binding.referralItemName.text = name
                binding.referralItemClub.text = club
                binding.referralItemStatusName.text = DI.translate(status.nameRes)
                binding.referralItemStatusName.setTextColor(itemView.context.getCompatColor(status.nameColorRes))
                // Tints the background drawable from the layout with the status color.
                binding.referralItemStatusName.background.setTint(itemView.context.getCompatColor(status.backgroundRes))
                binding.referralItemSeparator.setVisible(shouldAddSeparator(this))
            }
        }

        // Separates referrals followed by one of the same status, or a visited club followed by a signed contract
        private fun shouldAddSeparator(referral: ReferralItem) = referralItems.lastIndex != adapterPosition &&
            ((referralItems[referralItems.indexOf(referral) + 1] as? ReferralItem)?.let {
                // For rows Header, A visited, B signed, C signed: A gets a separator because
                // visited is followed by signed, B gets one because the next status matches, and C
                // gets none because it is the last row. A row followed by a header gets none
                // because the safe cast yields null.
                it.status == referral.status ||
                    (referral.status == ReferralStatus.CLUB_VISITED && it.status == ReferralStatus.CONTRACT_SIGNED)
            } ?: false)
    }
}
