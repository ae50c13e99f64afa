/*
 * Shows the user's purchased products as a refreshable list, rendering a Products State and
 * emitting Products Events. render copies the state's items into a backing list, updates the
 * refresh spinner and swaps between the list and the empty view. The adapter picks a layout and
 * view holder for each item subtype. Swipe-to-refresh and the retry and dismiss buttons on error
 * rows all push into one shared events relay.
 */
package com.talsatro.perfectgym.profile.products

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.HeaderItemBinding
import com.talsatro.perfectgym.databinding.ProductsBoughtItemBinding
import com.talsatro.perfectgym.databinding.ProductsBoughtViewBinding
import com.talsatro.perfectgym.databinding.ProductsPurchaseErrorItemBinding
import com.talsatro.perfectgym.databinding.ProductsPurchaseInProgressItemBinding
import com.talsatro.perfectgym.profile.products.BoughtItem.ErrorItem
import com.talsatro.perfectgym.profile.products.BoughtItem.Header
import com.talsatro.perfectgym.profile.products.BoughtItem.Item
import com.talsatro.perfectgym.profile.products.BoughtItem.PendingItem
import com.talsatro.perfectgym.profile.products.Products.Event
import com.talsatro.perfectgym.profile.products.Products.State
import com.talsatro.perfectgym.util.addVerticalDivider
import com.talsatro.perfectgym.util.basicAdapterWithConstructors
import com.talsatro.perfectgym.util.getDisplayLocalizedDate
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.orFalse
import com.talsatro.perfectgym.util.replaceWith
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.talsatro.perfectgym.util.throttledRefreshes
import com.talsatro.perfectgym.util.toLocalDateTime
import com.talsatro.perfectgym.util.ViewHolderBinder
import com.jakewharton.rxrelay2.PublishRelay

class BoughtView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), PGView<State, Event> {

    /**
     * Single outlet for user actions. As a PublishRelay it never terminates, and subscribers
     * receive only events emitted after they subscribe.
     */
    override val events = PublishRelay.create<Event>()
    /**
     * This list is handed to the adapter builder and indexed by position in the type selector, so
     * render refills it through replaceWith instead of building a new list.
     */
    private val boughtItems = mutableListOf<BoughtItem>()
    private val binding: ProductsBoughtViewBinding

    init {
        inflate(R.layout.products_bought_view, true)
        // The layout was inflated and attached to this FrameLayout on the line above, so binding
        // to this finds its views.
        binding = ProductsBoughtViewBinding.bind(this)
        // Each throttled pull-to-refresh gesture becomes one Event.Refresh on the relay.
        binding.productsBoughtSwipeToRefresh.throttledRefreshes()
                .map { Event.Refresh }
                .subscribeForever(events)

        // Each item type gets its own layout and view holder
        binding.productsBoughtRecycler.adapter = basicAdapterWithConstructors(boughtItems) { position ->
            when (boughtItems[position]) {
                is Header -> R.layout.header_item to { view: View -> HeaderViewHolder(view) }
                is Item -> R.layout.products_bought_item to { view: View -> ItemViewHolder(view) }
                is PendingItem -> R.layout.products_purchase_in_progress_item to { view: View -> PendingItemViewHolder(view) }
                is ErrorItem -> R.layout.products_purchase_error_item to { view: View -> ErrorItemViewHolder(view) }
            }
        }
        // Vertical dividers are added once here and apply to every row type.
        binding.productsBoughtRecycler.addVerticalDivider()
    }

    /**
     * A null state or null boughtItems renders as an empty, non-refreshing list. For example, zero
     * items makes productsBoughtEmpty visible and hides the recycler.
     */
    override fun render(state: State?) {
        val newList = state?.boughtItems
                .orEmpty()
        // The list is replaced before notifyDataSetChanged below, so the adapter reads the new
        // contents when it rebinds every row.
        boughtItems.replaceWith(newList)
        // The spinner shows only while isBusy is true; a null state counts as not busy.
        binding.productsBoughtSwipeToRefresh.isRefreshing = state?.isBusy.orFalse()
        binding.productsBoughtRecycler.adapter?.notifyDataSetChanged()
        val listIsEmpty = boughtItems.isEmpty()
        binding.productsBoughtEmpty.setVisible(listIsEmpty)
        binding.productsBoughtRecycler.setVisible(!listIsEmpty)
    }

    inner class HeaderViewHolder(
            itemView: View
    ) : ViewHolderBinder<BoughtItem>(itemView) {

        private val binding = HeaderItemBinding.bind(itemView)

        override fun bind(item: BoughtItem) {
            // The cast holds because the adapter's selector pairs this holder only with Header
            // items; any other pairing would throw ClassCastException.
            binding.headerItemName.text = (item as Header).name
        }
    }

    inner class ItemViewHolder(
            itemView: View
    ) : ViewHolderBinder<BoughtItem>(itemView) {

        private val binding = ProductsBoughtItemBinding.bind(itemView)

        override fun bind(item: BoughtItem) {
            val boughtItem = item as Item
            binding.productsBoughtItemName.text = boughtItem.name
            binding.productsBoughtItemQuantityValue.text = boughtItem.quantity
            // The quantity row is hidden when quantity is null, empty or whitespace only, so a
            // value of " " hides it while "2" shows it.
            binding.productsBoughtItemQuantityView.setVisible(boughtItem.quantity.isNullOrBlank().not())
            binding.productsBoughtItemExpireDate.text = boughtItem.expireDate
            // The expiry row uses the same blank check, whereas club name and purchase date are
            // always set and shown.
            binding.productsBoughtItemExpireView.setVisible(boughtItem.expireDate.isNullOrBlank().not())
            binding.productsBoughtItemClubName.text = boughtItem.clubName
            binding.productsBoughtItemPurchaseDate.text = boughtItem.purchaseDate
        }
    }

    inner class PendingItemViewHolder(
            itemView: View
    ) : ViewHolderBinder<BoughtItem>(itemView) {

        private val binding = ProductsPurchaseInProgressItemBinding.bind(itemView)

        override fun bind(item: BoughtItem) {
            val pendingItem = item as PendingItem
            binding.productsPurchaseInProgressName.text = pendingItem.name
            // orderDate is converted to a local date-time before being formatted as a localized
            // date string.
            binding.productsPurchaseInProgressPurchaseDate.text = pendingItem.orderDate.toLocalDateTime().getDisplayLocalizedDate()
        }
    }

    inner class ErrorItemViewHolder(
            itemView: View
    ) : ViewHolderBinder<BoughtItem>(itemView) {

        private val binding = ProductsPurchaseErrorItemBinding.bind(itemView)

        override fun bind(item: BoughtItem) {
            val errorItem = item as BoughtItem.ErrorItem
            binding.productsPurchaseErrorProductName.text = errorItem.name
            binding.productsPurchaseErrorPurchaseDate.text = errorItem.orderDate.toLocalDateTime().getDisplayLocalizedDate()
            // A retry event carries both the item id and the paymentId, while the dismiss event
            // below carries only the paymentId.
            binding.productsPurchaseErrorTryAgainButton.throttledClicks()
                    .map { Event.RetryPayment(errorItem.id, errorItem.paymentId) }
                    .subscribeForever(events)
            binding.productsPurchaseErrorDismissButton.throttledClicks()
                    .map { Event.DismissPayment(errorItem.paymentId) }
                    .subscribeForever(events)
        }
    }
}
