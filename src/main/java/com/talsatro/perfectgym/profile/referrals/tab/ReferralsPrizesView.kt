/*
 * Shows the referral prize list in a swipe-to-refresh RecyclerView, or an empty view when there
 * are no prizes. Refresh gestures become Referrals.Event.Refresh and row clicks become PrizeClick
 * with the prize id, both pushed into the events relay. render copies the state's prizes into
 * prizeItems, the same list the adapter reads, and then tells the adapter to redraw every row.
 * Recycled rows cancel their pending image loads.
 */
package com.talsatro.perfectgym.profile.referrals.tab

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.PrizeItemBinding
import com.talsatro.perfectgym.databinding.ReferralsPrizesViewBinding
import com.talsatro.perfectgym.data.DbReferralsPrize
import com.talsatro.perfectgym.profile.referrals.Referrals
import com.talsatro.perfectgym.util.ViewHolderBinder
import com.talsatro.perfectgym.util.basicAdapterWithConstructors
import com.talsatro.perfectgym.util.cancelLoadImage
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.loadImage
import com.talsatro.perfectgym.util.replaceWith
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.talsatro.perfectgym.util.throttledRefreshes
import com.talsatro.perfectgym.util.toPx
import com.jakewharton.rxrelay2.PublishRelay

class ReferralsPrizesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), PGView<Referrals.State, Referrals.Event> {

    override val events: PublishRelay<Referrals.Event> = PublishRelay.create<Referrals.Event>()

    init {
        // Runs before binding is initialized, because property initializers and init blocks run in
        // declaration order.
        inflate(R.layout.referrals_prizes_view, true)
    }

    private val binding = ReferralsPrizesViewBinding.bind(this)

    /**
     * Owned by this view and read directly by the adapter; change it only together with a notify
     * call, as render does.
     */
    private val prizeItems: MutableList<DbReferralsPrize> = mutableListOf()

    init {
        binding.referralsPrizesSwipeToRefresh.throttledRefreshes()
            .map { Referrals.Event.Refresh }
            .subscribeForever(events)
        binding.referralsPrizesRecycler.apply {
            // Changes to the item count do not resize the RecyclerView itself.
            setHasFixedSize(true)
            adapter = basicAdapterWithConstructors(prizeItems) {
                R.layout.prize_item to {
                    ReferralsPrizeHolder(it)
                }
            }
            // Cancels a recycled row's image load so that a late result does not land on the row
            // after it is reused.
            setRecyclerListener { holder -> (holder as ReferralsPrizeHolder).stopImageLoading() }
        }
    }

    override fun render(state: Referrals.State?) {
        // A null state or a null prize list becomes an empty list, which shows the empty view and
        // hides the content.
        val prizes = state?.prizes.orEmpty()
        prizeItems replaceWith prizes
        binding.referralsPrizesRecycler.adapter?.notifyDataSetChanged()
        val showEmpty = prizeItems.isEmpty()
        binding.referralsPrizesEmpty.setVisible(showEmpty)
        binding.referralsPrizesContent.setVisible(!showEmpty)
        // The spinner shows only when isInProgress is true; a null state turns it off.
        binding.referralsPrizesSwipeToRefresh.setRefreshing(state?.isInProgress == true)
    }

    inner class ReferralsPrizeHolder(itemView: View) : ViewHolderBinder<DbReferralsPrize>(itemView) {

        private val binding = PrizeItemBinding.bind(itemView)

        /**
         * Clicks anywhere on the row emit PrizeClick carrying this item's id.
         */
        override fun bind(item: DbReferralsPrize) {
            binding.root.throttledClicks()
                .map { Referrals.Event.PrizeClick(item.id) }
                .subscribeForever(events)
            setImage(item.photoUrl)
            binding.prizeItemName.text = item.name
            binding.prizeItemDescription.text = item.description
        }

        /**
         * Center-crops the image, requests it at 200.toPx(context) wide, and uses
         * ic_referral_prize_placeholder as the placeholder.
         */
        private fun setImage(url: String?) = binding.prizeItemIcon.loadImage(
            url,
            R.drawable.ic_referral_prize_placeholder,
            centerCrop = true,
            width = 200.toPx(context)
        )

        fun stopImageLoading() = binding.prizeItemIcon.cancelLoadImage()
    }
}
