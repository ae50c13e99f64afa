/*
 * Groups the products screen's state, accepted events and tab choice under one interface used as a
 * namespace; State holds only vals, so any change needs a new instance.
 */
package com.talsatro.perfectgym.profile.products

import com.talsatro.perfectgym.data.CatalogItem
import com.talsatro.perfectgym.data.ClubItem

interface Products {
    data class State(
            val selectedClubItem: ClubItem? = null,
            val category: CatalogItem.Category = CATALOG_ROOT,
            val boughtItems: List<BoughtItem> = listOf(),
            val isBusy: Boolean = false,
            val screenTitle: String = "",
            val areTabsVisible: Boolean = true,
            val isClubSelectorActive: Boolean = true,
            val goToPreviousScreen: Boolean = true
    )

    /**
     * Sealed, so a when over Event can cover every case without an else branch; the object cases
     * carry no data.
     */
    sealed class Event {
        data class SelectCategory(val id: Long) : Event()
        object Refresh : Event()
        data class BuyProduct(val id: Long) : Event()
        object BackPressed : Event()
        object SelectClubForProducts : Event()
        object ClearPrices : Event()
        object RedirectFromPaymentGate : Event()
        data class DismissPayment(val paymentId: String) : Event()
        data class RetryPayment(val productId: Long, val paymentId: String) : Event()
        data class ChangeQuery(val query: String) : Event()
        data class SelectTab(val tab: ProductsTab) : Event()
    }

    enum class ProductsTab { AVAILABLE, BOUGHT }
}
