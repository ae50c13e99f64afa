/*
 * Shows a searchable list of catalog categories and products for the selected club, and turns user
 * input into Products.Event values. In init, clicks on the club selector, swipe-to-refresh
 * gestures and debounced search text are mapped to events and pushed into the events relay.
 * render() copies the state's category items into the availableItems list that the adapter reads,
 * updates the club selector, the empty message and the refresh spinner, then refreshes the
 * adapter. The two inner view holders bind category rows and product rows, and they push their
 * click events into the same outer relay.
 */
package com.talsatro.perfectgym.profile.products

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.data.CatalogItem
import com.talsatro.perfectgym.data.ProductPrice
import com.talsatro.perfectgym.databinding.AvailableProductsCategoryBinding
import com.talsatro.perfectgym.databinding.AvailableProductsItemBinding
import com.talsatro.perfectgym.databinding.AvailableProductsViewBinding
import com.talsatro.perfectgym.util.ViewHolderBinder
import com.talsatro.perfectgym.util.addVerticalDivider
import com.talsatro.perfectgym.util.basicAdapterWithConstructors
import com.talsatro.perfectgym.util.floatValue
import com.talsatro.perfectgym.util.productsCount
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.orFalse
import com.talsatro.perfectgym.util.replaceWith
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.render
import com.talsatro.perfectgym.util.throttledClicks
import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.queryTextChanges
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class AvailableProductsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), PGView<Products.State, Products.Event> {

    /**
     * Subscribers receive only events emitted after they subscribe, because a PublishRelay does
     * not replay earlier values.
     */
    override val events = PublishRelay.create<Products.Event>()
    /**
     * The adapter holds this list, and render() changes its contents in place, so the adapter has
     * to be told about each change.
     */
    private val availableItems: MutableList<CatalogItem> = mutableListOf()
    /**
     * The layout is inflated with attach set to true, which places it inside this FrameLayout, so
     * the binding is built from this view itself.
     */
    private val binding: AvailableProductsViewBinding = run {
        this@AvailableProductsView.inflate(R.layout.available_products_view, true)
        AvailableProductsViewBinding.bind(this@AvailableProductsView)
    }

    init {
        with(binding) {
            // For each position, the lambda returns a layout and a matching holder constructor
            // chosen by the item's type; the when expression has to cover both Category and
            // Product.
            productsAvailableRecycler.adapter = basicAdapterWithConstructors(availableItems, false) { position ->
                when (this@AvailableProductsView.availableItems[position]) {
                    is CatalogItem.Category -> {
                        R.layout.available_products_category to { view: View ->
                            CategoryViewHolder(view)
                        }
                    }
                    is CatalogItem.Product -> {
                        R.layout.available_products_item to { view: View ->
                            ProductViewHolder(view)
                        }
                    }
                }
            }
            productsAvailableRecycler.addVerticalDivider()
            productsAvailableClubSelector.clicks().map<Products.Event> { Products.Event.SelectClubForProducts }.subscribeForever(events)
            productsAvailableSwipeToRefresh.refreshes().map { Products.Event.Refresh }.subscribeForever(events)
            productsSearchView.queryHint = DI.translate(R.string.android_products_available_query_hint)
            // skipInitialValue drops the value emitted on subscription, so the starting query
            // sends no ChangeQuery. Typing "gym" quickly sends a single ChangeQuery("gym") once
            // 300 ms pass without further input.
            productsSearchView.queryTextChanges()
                .skipInitialValue()
                .debounce(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .map { Products.Event.ChangeQuery(it.toString()) }
                .subscribeForever(events)
        }
    }

    override fun render(state: Products.State?) {
        renderClubSelector(state)
        // A null state or a null category clears the list, which shows the empty view.
        availableItems.replaceWith(state?.category?.items ?: listOf())
        val isEmpty = availableItems.isEmpty()
        binding.productsAvailableEmpty.setVisible(isEmpty)
        binding.productsAvailableRecycler.setVisible(isEmpty.not())
        // A blank query gets the generic empty message; any other query gets the not-found
        // message.
        binding.productsAvailableEmptyDescription.text = DI.translate(
            if (binding.productsSearchView.query.isNullOrBlank()) R.string.android_products_available_empty_description
            else R.string.android_products_available_not_found_description
        )
        // The spinner stops when the state is null or isBusy is null.
        binding.productsAvailableSwipeToRefresh.isRefreshing = state?.isBusy.orFalse()
        // A full refresh is needed because the items were replaced in place and no finer-grained
        // change was reported.
        binding.productsAvailableRecycler.adapter?.notifyDataSetChanged()
    }

    private fun renderClubSelector(state: Products.State?) = with(binding) {
        val clubName = state?.selectedClubItem?.name
        productsAvailableClubName.text = clubName
        val isClubSelectorActive = state?.isClubSelectorActive.orFalse()
        // The selector is hidden when no club is selected, but its background and clickability are
        // still set below.
        productsAvailableClubSelector.setVisible(clubName != null)
        productsAvailableClubSelector.setBackgroundResource(
            if (isClubSelectorActive) R.drawable.blue_gradient_background_on_filter
            else R.drawable.gray_gradient_background
        )
        productsAvailableClubSelector.isClickable = isClubSelectorActive
        productsAvailableClubSelector.isFocusable = isClubSelectorActive
        // INVISIBLE keeps the arrow's space in the layout, so the club name does not shift when
        // the selector's state changes.
        productsAvailableClubSelectorArrow.visibility = if (isClubSelectorActive.not()) View.INVISIBLE else View.VISIBLE
    }

    private inner class CategoryViewHolder(itemView: View) : ViewHolderBinder<CatalogItem>(itemView) {

        val binding: AvailableProductsCategoryBinding = AvailableProductsCategoryBinding.bind(itemView)

        override fun bind(item: CatalogItem) {
            val category = item as CatalogItem.Category
            binding.categoryName.text = category.name
            val productsCount = category.productsCount
            binding.categoryDescription.text = DI.translate(R.plurals.android_products_available_products_in_category, productsCount, productsCount)
            // A throttled click on the row emits SelectCategory with the id of the category bound
            // in this call.
            binding.root.throttledClicks().map<Products.Event> { Products.Event.SelectCategory(category.id) }.subscribeForever(events)
        }
    }

    private inner class ProductViewHolder(itemView: View) : ViewHolderBinder<CatalogItem>(itemView) {

        val binding: AvailableProductsItemBinding = AvailableProductsItemBinding.bind(itemView)

        override fun bind(item: CatalogItem) {
            val product = item as CatalogItem.Product
            binding.availableProductsItemName.text = product.name
            binding.availableProductsItemDescription.text = product.description
            // The first value is the price shown as the actual price; the second is the
            // struck-through price, or null.
            val (actualPrice, oldPrice) = product.calculatePrices()
            binding.availableProductsItemActualPrice.text = actualPrice.displayPrice(DI.provideLocale())
            renderOldPrice(oldPrice)
            binding.productsAvailableItemBuyButton.throttledClicks().map<Products.Event> { Products.Event.BuyProduct(product.productId) }.subscribeForever(events)
        }

        // Returns the price to pay and, when discounted below the regular price, the old price to show struck through.
        private fun CatalogItem.Product.calculatePrices(): Pair<ProductPrice, ProductPrice?> {
            // With price 100 and discountedPrice 80 the result is (80, 100). With discountedPrice
            // 120 it is (120, null). With no discount the elvis branch returns (100, null),
            // because discountedPrice is null.
            return discountedPrice?.let {
                it to if (price.floatValue > it.floatValue) price else null
            } ?: price to discountedPrice
        }

        private fun renderOldPrice(oldPrice: ProductPrice?) {
            with(binding.availableProductsItemOldPrice) {
                if (oldPrice != null) {
                    text = SpannableString(oldPrice.displayPrice(DI.provideLocale())).apply {
                        // The span covers the whole price text from index 0 to length.
                        setSpan(StrikethroughSpan(), 0, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                    }
                    // The view is made visible only after the struck-through text has been set;
                    // when there is no old price, the view is passed to the render extension with
                    // null.
                    setVisible(true)
                } else render(null)
            }
        }
    }
}
