/*
 * Builds the reactive model behind the products screen by turning UI events and app-wide streams
 * (selected club, catalog, discounted prices, bought products, pending orders, loading flags) into
 * a stream of Products.State and a stream of AppEvent. Category navigation lives in a
 * BehaviorRelay holding a stack of category ids. It is reset to the root whenever the catalog
 * emits, pushed when a category is selected and popped on back. The current category, filtered by
 * the query or narrowed to one product, is combined with the club, bought items, busy flag and
 * root flag into each state. Helpers at the end flatten bought products and pending orders into a
 * list with section headers, and format prices.
 */
package com.talsatro.perfectgym.profile.products

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.Screen
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.data.BoughtProduct
import com.talsatro.perfectgym.data.CatalogItem
import com.talsatro.perfectgym.data.ClubItem
import com.talsatro.perfectgym.data.DataType
import com.talsatro.perfectgym.data.DbClub
import com.talsatro.perfectgym.data.DiscountedProductPrice
import com.talsatro.perfectgym.data.PaymentStatus
import com.talsatro.perfectgym.data.PendingOrder
import com.talsatro.perfectgym.data.ProductPrice
import com.talsatro.perfectgym.util.BACK
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.addPrices
import com.talsatro.perfectgym.util.filterById
import com.talsatro.perfectgym.util.filterByQuery
import com.talsatro.perfectgym.util.findCategoryInTree
import com.talsatro.perfectgym.util.getDisplayLocalizedDate
import com.talsatro.perfectgym.util.optional
import com.talsatro.perfectgym.util.filterNotNull
import com.talsatro.perfectgym.util.mapToLatestFrom
import com.talsatro.perfectgym.util.or
import com.talsatro.perfectgym.util.pairWithLatestFrom
import com.talsatro.perfectgym.util.put
import com.talsatro.perfectgym.util.shareEventsForever
import com.talsatro.perfectgym.util.shareStatesForever
import com.talsatro.perfectgym.util.startWithNull
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.toLocalDateTime
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables
import java.text.NumberFormat
import java.util.ArrayDeque
import java.util.Currency
import java.util.Deque
import java.util.Locale

/**
 * Pulls each needed stream out of the app model and hands it to the overload below, which works
 * only on plain observables.
 */
fun productsModelImpl(appModelOutput: AppModelOutput,
                      eventS: Observable<Products.Event>): Pair<Observable<Products.State>, Observable<AppEvent>> =
        productsModelImpl(eventS,
                appModelOutput.chosenClub.selectedClubForShoppingS,
                appModelOutput.products.catalogS,
                appModelOutput.products.productToShowS,
                appModelOutput.discountedPrices.discountedPricesS,
                appModelOutput.products.boughtProductsS,
                appModelOutput.buyProducts.pendingOrdersS,
                appModelOutput.products.isBusyS,
                appModelOutput.discountedPrices.isBusyS)

fun productsModelImpl(eventS: Observable<Products.Event>,
                      selectedClubS: Observable<Optional<DbClub>>,
                      catalogS: Observable<CatalogItem.Category>,
                      productToShowIdS: Observable<Long>,
                      discountedPricesS: Observable<Set<DiscountedProductPrice>>,
                      boughtProductsS: Observable<List<BoughtProduct>>,
                      pendingOrdersS: Observable<List<PendingOrder>>,
                      isLoadingProductsS: Observable<Boolean>,
                      isLoadingPricesS: Observable<Boolean>): Pair<Observable<Products.State>, Observable<AppEvent>> {
    // Bought products
    val boughtItemsS = boughtItems(boughtProductsS, pendingOrdersS).shareStatesForever()

    // Club selection
    val selectedClubItemS = selectedClubS.filterNotNull().map { ClubItem(it.id, it.name, false, "", null) }
    // Starting with an empty value lets the combined state emit before any club has been selected;
    // consecutive equal items are dropped.
    val clubItemStatesS = selectedClubItemS.startWithNull().distinctUntilChanged().shareStatesForever()

    val selectClubS = eventS.ofType(Products.Event.SelectClubForProducts::class.java).map<AppEvent> { AppEvent.User.ChooseScreen(Screen.CLUB_FILTER) }.shareEventsForever()

    // Refresh
    val refreshS = eventS.ofType(Products.Event.Refresh::class.java).map<AppEvent> { AppEvent.User.Refresh(DataType.Products) }.shareEventsForever()

    // Products
    val buyProductS = eventS.ofType(Products.Event.BuyProduct::class.java).map { AppEvent.User.Products.BuyProduct(it.id, 1) }.shareEventsForever()

    // Retry payment
    val retryPaymentS = eventS.ofType(Products.Event.RetryPayment::class.java).map { AppEvent.User.Products.RetryPayment(it.productId, it.paymentId) }

    // Redirect from payment
    val redirectFromPaymentS = eventS.ofType(Products.Event.RedirectFromPaymentGate::class.java).map { AppEvent.User.Products.RedirectFromPayment }.shareEventsForever()

    // Dismiss payment
    val dismissPaymentS = eventS.ofType(Products.Event.DismissPayment::class.java).map { AppEvent.User.Products.DismissPayment(it.paymentId) }

    // Back
    val backPressedS = eventS.ofType(Products.Event.BackPressed::class.java).shareEventsForever()

    // Query
    val queryS = eventS.ofType(Products.Event.ChangeQuery::class.java).map { it.query }
    // A back press clears the search query, whether it pops a category or leaves the screen.
    val queryResetS = backPressedS.map { "" }.shareEventsForever()

    // The latest query from typing or from a back-press reset; it also drives productIdS, so any
    // query change clears the shown product.
    val queryStatesS = Observable.merge<String>(queryS, queryResetS).shareStatesForever()

    // Categories
    val navigationStackS = BehaviorRelay.create<Deque<Long>>()
    // Every catalog emission replaces the stack with a new one holding only the root id,
    // discarding any position in the previous catalog.
    catalogS.subscribeForever {
        navigationStackS.put(ArrayDeque(listOf(it.id)))
    }

    // Prices are merged into the catalog tree whenever either side changes; combineLatest emits
    // nothing until both have emitted once.
    val catalogWithPricesS = Observables.combineLatest(catalogS, discountedPricesS) { catalog, discountedPrices -> catalog.addPrices(discountedPrices) }.shareStatesForever()

    // The available tab is assumed until the first SelectTab event arrives.
    val selectedTabS = eventS.ofType(Products.Event.SelectTab::class.java).map { it.tab }.startWith(Products.ProductsTab.AVAILABLE)
    val isAvailableTabS = selectedTabS.map { it == Products.ProductsTab.AVAILABLE }.shareStatesForever()

    // Only back presses on the available tab look at the stack; true means more than one id is
    // stacked, e.g. root plus one subcategory gives size 2, so back pops instead of leaving.
    val canGoToPreviousCategoryS = backPressedS.mapToLatestFrom(isAvailableTabS).filter { it }.mapToLatestFrom(navigationStackS).map { it.size > 1 }.shareStatesForever()
    // Back leaves the screen when another tab is selected, or when the available tab is already at
    // the catalog root with a stack size of 1.
    val goToPreviousModuleS = Observable.merge(
            backPressedS.mapToLatestFrom(isAvailableTabS).filter { !it }.shareStatesForever(),
            canGoToPreviousCategoryS.filter { !it })
            .map { AppEvent.User.ChooseScreen(BACK) }.shareEventsForever()

    // Leaving a subcategory pops it from the navigation stack
    canGoToPreviousCategoryS.filter { it }
            .mapToLatestFrom(navigationStackS)
            .map { it.apply { poll() } }
            .shareEventsForever()
            .subscribeForever(navigationStackS)

    // Each selected id is pushed onto the head of the stack below, so first() in currentCategoryS
    // is always the newest category.
    val selectedCategoryS = eventS.ofType(Products.Event.SelectCategory::class.java)
            .map { it.id }
            .shareStatesForever()

    // The same Deque instance is mutated and put back into the relay. For example, a stack [1]
    // becomes [5, 1] after selecting 5, and a back press polls it back to [1].
    selectedCategoryS.pairWithLatestFrom(navigationStackS).map { (id, stack) -> stack.apply { push(id) } }
            .shareEventsForever()
            .subscribeForever(navigationStackS)

    // Looks up the stack's head in the priced tree. If the id is not found, the Optional is empty
    // and is dropped on the next line, so the previously shown category stays.
    val currentCategoryS = Observables.combineLatest(navigationStackS, catalogWithPricesS) { navigationStack, catalog ->
        catalog.findCategoryInTree(navigationStack.first()).optional
    }
    val currentCategoryNotNullS = currentCategoryS.filterNotNull().shareStatesForever()

    // The query starts as "" so the category shows unfiltered before any typing; the result is
    // rebuilt on every query or category change.
    val currentCategoryQueriedS = Observables.combineLatest(queryStatesS.startWith(""), currentCategoryNotNullS) { query, category -> category.filterByQuery(query) }.shareStatesForever()

    // Product screen
    val productIdS = Observable.merge<Optional<Long>>(productToShowIdS.map { it.optional }, queryStatesS.map { null.optional }).shareStatesForever()

    // Looks up the requested product within the current category. The result is wrapped in an
    // Optional, and empty results are dropped by the next line.
    val productS = Observables.combineLatest(productIdS, currentCategoryNotNullS) { id, category -> category.filterById(id).optional }
    val productNotNullS = productS.filterNotNull()

    // Root category
    val isCatalogRootS = navigationStackS.map { it.size == 1 }.shareStatesForever()

    // Progress
    val isBusyS = or(isLoadingProductsS.startWith(false), isLoadingPricesS.startWith(false)).shareStatesForever()

    // Either the query-filtered category or a single product feeds the state, whichever emitted
    // last.
    val states = Observable.merge(currentCategoryQueriedS, productNotNullS).shareStatesForever()

    // Emits only after all five streams have emitted. The category's name fills the title slot,
    // and the root flag fills three fields.
    val stateS = Observables.combineLatest(clubItemStatesS, states, boughtItemsS, isBusyS, isCatalogRootS) { (club), category, bought, busy, isRoot ->
        Products.State(
                club,
                category,
                bought,
                busy,
                category.name,
                isRoot,
                isRoot,
                isRoot)
    }

    // The retry and dismiss streams are not shared on their own; they are shared only through this
    // merged stream.
    val resultEventsS = Observable.mergeArray(
            buyProductS,
            retryPaymentS,
            dismissPaymentS,
            goToPreviousModuleS,
            redirectFromPaymentS,
            refreshS,
            selectClubS
    ).shareEventsForever()

    return Pair(stateS, resultEventsS)
}

/**
 * Pending orders always come before bought products, and the whole list is rebuilt whenever either
 * source emits.
 */
private fun boughtItems(boughtProductsS: Observable<List<BoughtProduct>>, pendingOrdersS: Observable<List<PendingOrder>>): Observable<List<BoughtItem>> =
        Observables.combineLatest(pendingOrdersS, boughtProductsS) { pendingOrders, bought ->
            val items = pendingOrders.toPendingItems().toMutableList()
            items.addAll(bought.toBoughtItems())
            items.toList()
        }

/**
 * Inserts a header before each run of adjacent items with the same type. For example, types Good,
 * Good, Service give header, Good, Good, header, Service.
 */
private fun List<BoughtProduct>.toBoughtItems(): List<BoughtItem> {
    val list = arrayListOf<BoughtItem>()
    val items = map { it.toItem() }
    items.forEachIndexed { index, item ->
        if (shouldAddHeader(index, item, items)) {
            list.add(item.toHeader())
        }
        list.add(item)
    }
    return list.toList()
}

/**
 * A single header, built from the first order, precedes all pending and error items; an empty
 * order list yields an empty list with no header.
 */
private fun List<PendingOrder>.toPendingItems() =
        map { it.toItem() }.let {
            val items = mutableListOf<BoughtItem>()
            if (it.isNotEmpty()) {
                items.add(this[0].toHeader())
                items.addAll(it)
            }
            items.toList()
        }

/**
 * Maps the raw type string to a translated label; any value other than the three listed falls back
 * to the "other" label.
 */
fun translateType(type: String): String = when (type) {
    "Good" -> DI.translate(R.string.android_products_type_good)
    "Bundle" -> DI.translate(R.string.android_products_type_bundle)
    "Service" -> DI.translate(R.string.android_products_type_service)
    else -> DI.translate(R.string.android_products_type_other)
}

/**
 * Uses the locale's currency layout but the product's own ISO currency. Commas become dots before
 * parsing, e.g. "12,50" is formatted from 12.5. An unknown ISO code or a non-numeric value throws.
 */
fun ProductPrice.displayPrice(locale: Locale = Locale.getDefault()): String =
        NumberFormat.getCurrencyInstance(locale).apply {
            currency = Currency.getInstance(currencyIso)
        }.run {
            format(value.replace(",", ".").toFloat())
        }

/**
 * A missing quantity or expiry date stays null, while the purchase date is always converted and
 * shown.
 */
fun BoughtProduct.toItem() =
        BoughtItem.Item(
                id,
                name,
                quantity?.display,
                expireDateUtc?.toLocalDateTime()?.getDisplayLocalizedDate(),
                clubName,
                purchaseDateUtc.toLocalDateTime().getDisplayLocalizedDate(),
                type)

/**
 * Only InProgress orders become pending items; any other status becomes an error item that keeps
 * the error and the paymentId needed for retry and dismiss events.
 */
fun PendingOrder.toItem(): BoughtItem =
        if (status == PaymentStatus.InProgress)
            BoughtItem.PendingItem(this@toItem.productId, name, orderDate)
        else
            BoughtItem.ErrorItem(this@toItem.productId, name, orderDate, error, paymentId)

/**
 * The header's id is the negated product id, which differs from the order's own id for any
 * non-zero id.
 */
fun PendingOrder.toHeader() =
        BoughtItem.Header(-productId, DI.translate(R.string.android_products_pending_orders))

/**
 * True for the first item, or when an item's type differs from the type of the item just before
 * it.
 */
private fun <I : TypedItem> shouldAddHeader(index: Int, item: I, items: List<I>) =
        index == 0 || items[index - 1].type != item.type
