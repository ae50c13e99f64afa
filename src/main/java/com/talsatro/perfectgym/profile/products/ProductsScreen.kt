/*
 * Hosts the products screen in two tabs, one list of available products and one of bought ones.
 * Both child views, plus tab selection turned into SelectTab events, feed the single events relay
 * the model listens to. render hands the same state to both lists, sets the toolbar title and
 * shows or hides the tab bar.
 */
package com.talsatro.perfectgym.profile.products

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.ProductsScreenBinding
import com.talsatro.perfectgym.util.fadeIn
import com.talsatro.perfectgym.util.fadeOut
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.orFalse
import com.talsatro.perfectgym.util.setupSelectionsWith
import com.talsatro.perfectgym.util.setupTitle
import com.talsatro.perfectgym.util.subscribeForever
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay

class ProductsScreen @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), PGView<Products.State, Products.Event> {

    /**
     * A PublishRelay has no replay, so a subscriber sees only events sent after it subscribes.
     */
    override val events: Relay<Products.Event> = PublishRelay.create()

    private val binding: ProductsScreenBinding

    init {
        // Inflation must run before bind, because the binding looks up child views already
        // attached to this layout.
        inflate(R.layout.products_screen, true)
        binding = ProductsScreenBinding.bind(this)
        binding.toolbar.setupTitle(R.string.android_products_title)
        binding.productsAvailableView.events.subscribeForever(events)
        binding.productsBoughtView.events.subscribeForever(events)
        binding.tabLayout.setupSelectionsWith(binding.oneOfLayout, R.string.android_products_available, R.string.android_products_bought)
        // The selected tab is reported by its translated title
        binding.oneOfLayout.selectedTabS.map {
            when {
                // Any title that differs from the translated available title becomes BOUGHT, so a
                // title from another translation would fall to that tab.
                it == DI.translate(R.string.android_products_available) -> Products.ProductsTab.AVAILABLE
                else -> Products.ProductsTab.BOUGHT
            }
        }.map { Products.Event.SelectTab(it) }.also { it.subscribeForever(events) }
    }

    val toolbar: Toolbar get() = binding.toolbar

    override fun render(state: Products.State?) {
        with(binding) {
            productsAvailableView.render(state)
            productsBoughtView.render(state)
            toolbar.setupTitle(state?.screenTitle)
            when {
                // A null state or a null flag counts as false and hides the tabs; fadeOut then
                // sets GONE so the hidden bar takes no layout space.
                state?.areTabsVisible.orFalse() -> tabLayout.fadeIn()
                else -> tabLayout.fadeOut { tabLayout.visibility = View.GONE }
            }
        }
    }
}
