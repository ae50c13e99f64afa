/*
 * Builds the reactive state behind the products screen. Selection, database-change and screen
 * events trigger database loads of available products, product categories and bought products, and
 * refresh events drive a remote fetch. The latest products and categories are merged into one
 * sorted catalog tree under a root category with id -1, and unavailable and empty categories are
 * then pruned from it. The tree helpers change item lists in place, so createEmptyCatalog has to
 * build a fresh tree before addProducts fills it and the two remove functions prune it. Load
 * failures become notify commands, returned beside the screen output.
 */
package com.talsatro.perfectgym.profile.products

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.Screen
import com.talsatro.perfectgym.account.selectedAccount
import com.talsatro.perfectgym.appresult.DbLoadResult
import com.talsatro.perfectgym.appresult.FetchDataResult
import com.talsatro.perfectgym.data.AllData
import com.talsatro.perfectgym.data.AppCommand
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppEvent.User.ChooseScreen
import com.talsatro.perfectgym.data.AppEvent.User.Products.ShowProduct
import com.talsatro.perfectgym.data.AppEvent.User.Refresh
import com.talsatro.perfectgym.data.AvailableProduct
import com.talsatro.perfectgym.data.BoughtProduct
import com.talsatro.perfectgym.data.CatalogItem
import com.talsatro.perfectgym.data.CatalogItem.Category
import com.talsatro.perfectgym.data.CatalogItem.Product
import com.talsatro.perfectgym.data.DataType
import com.talsatro.perfectgym.data.DbClub
import com.talsatro.perfectgym.data.DbProductCategory
import com.talsatro.perfectgym.data.ProductsAppOutput
import com.talsatro.perfectgym.data.RemoteAccountDetails
import com.talsatro.perfectgym.data.mapToNotifyAppCommandS
import com.talsatro.perfectgym.data.repo.DataRepo
import com.talsatro.perfectgym.db.loadFromDbSingle
import com.talsatro.perfectgym.util.LogLevel
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.filterNotNull
import com.talsatro.perfectgym.util.subcategories
import com.talsatro.perfectgym.util.logAny
import com.talsatro.perfectgym.util.mapToLatestFrom
import com.talsatro.perfectgym.util.optional
import com.talsatro.perfectgym.util.shareEventsForever
import com.talsatro.perfectgym.util.shareStatesForever

import io.reactivex.Observable
import io.reactivex.Observable.merge
import io.reactivex.Observable.combineLatest
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.cast
import io.reactivex.rxkotlin.ofType

import java.util.ArrayDeque
import java.util.HashSet

import org.threeten.bp.Instant

internal fun productsAppModel(
    dataRepo: DataRepo,
    eventS: Observable<AppEvent>,
    tokenS: Observable<Optional<String>>,
    currentTimeS: Observable<Instant>,
    remoteAccountsS: Observable<List<RemoteAccountDetails>>,
    selectedCompanyIdS: Observable<Optional<Long>>,
    selectedClubS: Observable<Optional<DbClub>>,
    dbChangeS: Observable<Unit>,
    dbLoadBoughtProducts: (Instant) -> Single<List<BoughtProduct>>,
    dbLoadAvailableProducts: (Long) -> Single<List<AvailableProduct>>,
    dbLoadProductCategories: (Long) -> Single<List<DbProductCategory>>
): ProductsAppModelOutput {

    val chooseProductsScreenS = eventS
        .ofType<ChooseScreen>()
        .filter { it.screen == Screen.PRODUCTS }
        .shareEventsForever()

    // Only refreshes whose type is DataType.Products pass the filter, which is what lets the later
    // cast to Refresh<DataType.Products> hold.
    val refreshProductTriggerS = eventS
        .ofType<Refresh<*>>()
        .filter { it.type is DataType.Products }
        .cast<Refresh<DataType.Products>>()
        .map { Unit }
        .shareEventsForever()

    val productToShowIdS = eventS
        .ofType<ShowProduct>()
        .map { it.productId }
        .shareStatesForever()

    val selectedClubIdS = selectedClubS
        .filterNotNull()
        .map { it.id }
        .shareStatesForever()

    // A club id triggers a load directly, and so does each new company or database change, paired
    // with the latest club id; startWith(Unit) asks for one load without waiting for a database
    // change.
    val loadTriggerS =
            merge(
                selectedCompanyIdS.filterNotNull().mapToLatestFrom(selectedClubIdS),
                dbChangeS.startWith(Unit).mapToLatestFrom(selectedClubIdS),
                selectedClubIdS)
            .shareEventsForever()

    val availableProductsResultS = loadFromDbSingle(loadTriggerS, dbLoadAvailableProducts).shareStatesForever()

    val availableProductsListS =
        availableProductsResultS
            .ofType<DbLoadResult.Success<List<AvailableProduct>>>()
            .map { it.data }
            .shareStatesForever()

    // Categories are keyed by company id, not club id, and reload on a company change, a database
    // change or any product load trigger.
    val productCategoriesResultS =
        loadFromDbSingle(
            merge(
                selectedCompanyIdS.filterNotNull(),
                dbChangeS.startWith(Unit).mapToLatestFrom(selectedCompanyIdS.filterNotNull()),
                loadTriggerS.mapToLatestFrom(selectedCompanyIdS.filterNotNull()))
                .shareEventsForever(),
            dbLoadProductCategories
        )
            .shareEventsForever()

    val productCategoriesS =
        productCategoriesResultS
            .ofType<DbLoadResult.Success<List<DbProductCategory>>>()
            .map { it.data }
            .shareStatesForever()

    // The latest product list goes into a catalog built from the latest categories. The categories
    // reload on more triggers than the products, and a newer trigger drops a load still running, so
    // pairing them by count (zip) could join the last products with categories loaded before they
    // were stored, and the shop showed no category.
    val catalogS =
        combineLatest(availableProductsListS, productCategoriesS, BiFunction<List<AvailableProduct>, List<DbProductCategory>, Category> { availableProducts, categories ->
            categories.createEmptyCatalog().addProducts(availableProducts)
        })
            .map { it.removeUnavailableCategories() }
            .map { it.removeEmptyCategories() }
            .distinctUntilChanged()
            .shareStatesForever()

    // Both sources are reduced to Unit so they can merge, and each trigger then takes the current
    // time, which dbLoadBoughtProducts receives.
    val boughtProductsResultS =
        loadFromDbSingle(
            merge(
                chooseProductsScreenS,
                dbChangeS
            )
                .map {}
                .shareEventsForever()
                .mapToLatestFrom(currentTimeS),
            dbLoadBoughtProducts
        )
            .shareEventsForever()

    // The empty list gives subscribers a value before the first load finishes; failed loads emit
    // nothing here.
    val boughtProductsS =
        boughtProductsResultS
            .ofType<DbLoadResult.Success<List<BoughtProduct>>>()
            .map { it.data }
            .startWith(emptyList<BoughtProduct>())
            .logAny("products.boughtProductS", level = LogLevel.VERBOSE)
            .shareStatesForever()

    // Failures from all three database loads feed displayErrorCommandS below.
    val loadProductsFailureEventsS =
        merge(
            availableProductsResultS.ofType<DbLoadResult.Failure<*>>(),
            boughtProductsResultS.ofType<DbLoadResult.Failure<*>>(),
            productCategoriesResultS.ofType<DbLoadResult.Failure<*>>()
        )

    val selectedRemoteAccountS = remoteAccountsS.selectedAccount()

    // An empty optional results when no account is selected or the account has no company id.
    val companyIdS = selectedRemoteAccountS.map { it.value?.companyId.optional }.shareStatesForever()


    val productsFetchResultS = dataRepo.fetchProductsData(
        tokenS,
        companyIdS,
        selectedRemoteAccountS.map { it.value?.remoteId.optional }.shareStatesForever(),
        refreshProductTriggerS
    )
        .streamS
        .shareEventsForever()

    // Only successful fetches count as a change, and their data is dropped, so subscribers just
    // learn that something changed.
    val productsChangedS =
        productsFetchResultS
            .ofType<FetchDataResult.Success<AllData>>()
            .shareEventsForever()
            .map { }
            .shareEventsForever()

    // The refresh indicator turns on with each refresh request and turns off with each fetch
    // result, whether it succeeded or failed.
    val productsRefreshVisibleS =
            merge(
                refreshProductTriggerS.map { true },
                productsFetchResultS.map { false })
            .shareStatesForever()

    val displayErrorCommandS =
        loadProductsFailureEventsS
            .mapToNotifyAppCommandS()
            .cast(AppCommand::class.java)
            .shareEventsForever()

    return ProductsAppModelOutput(
        ProductsAppOutput(
            boughtProductsS,
            productsRefreshVisibleS,
            productsChangedS,
            catalogS,
            productToShowIdS
        ),
        displayErrorCommandS
    )
}

/**
 * Categories always sort before products, so a category against a product gives -1 and a product
 * against a category gives 1; two items of the same kind are ordered by name with the injected
 * collator.
 */
private val catalogItemComparator = Comparator<CatalogItem> { catalogItemA, catalogItemB ->
    when (catalogItemA) {
        is Category -> if (catalogItemB is Category) {
            DI.provideCollator().compare(catalogItemA.name, catalogItemB.name)
        } else -1
        is Product -> if (catalogItemB is Product) {
            DI.provideCollator().compare(catalogItemA.name, catalogItemB.name)
        } else 1
    }
}

fun Category.addProducts(products: List<AvailableProduct>): Category {
    // The catalog is built afresh for each product list; this copy does not create new item lists,
    // so nested categories are shared with that catalog.
    val root = copy()
    // Products still waiting for a category; matched ones are removed from this list as they are
    // placed.
    val productsToAdd = products.map { it.toProduct() }.toMutableList()
    // Ids of products placed in some category, checked below when the leftovers go to the root.
    val addedProductIds = HashSet<Long>(products.size)
    // The deque works as a stack: doAddProducts pops a category, pushes its subcategories in
    // front, and places its products, so the whole tree below the root is visited depth first.
    root.subcategories.toCollection(ArrayDeque<Category>())
        .apply { while (this.isNotEmpty()) doAddProducts(this.removeFirst(), this, productsToAdd, addedProductIds) }
    // Leftovers matched no category. Example: product 7 was placed in category 5 and is also
    // listed under missing category 99, so its leftover copy is dropped; a product with a null
    // category id always lands in the root.
    productsToAdd.filterOutDuplicates()
        .filterNot { it.categoryId != null && it.productId in addedProductIds }
        .let(root.items::addAll)
    // The root now holds categories and products together, so it is sorted again to put the
    // categories first.
    return root.apply {
        items.sortWith(catalogItemComparator)
    }
}

fun Category.removeUnavailableCategories(): Category {
    return apply { removeUnavailableCategoriesRecursively() }
}

/**
 * Children are visited before unavailable ones are removed; the category called on is never
 * removed itself, only its child categories.
 */
private fun Category.removeUnavailableCategoriesRecursively() {
    items.filterIsInstance<Category>().onEach { it.removeUnavailableCategoriesRecursively() }
    items.removeAll { it is Category && it.isAvailable.not() }
}

fun Category.removeEmptyCategories(): Category {
    return apply { removeEmptyCategoriesRecursively() }
}

/**
 * Post-order matters: if A holds only an empty B, B is removed first, which leaves A empty, so A
 * is then removed by its own parent.
 */
private fun Category.removeEmptyCategoriesRecursively() {
    items.filterIsInstance<Category>().onEach { it.removeEmptyCategoriesRecursively() }
    items.removeAll { it is Category && it.isEmpty }
}

private val Category.isEmpty: Boolean get() = items.isEmpty()

/**
 * The products are appended after the category's subcategories, which are already sorted, so the
 * category keeps its categories-first order.
 */
private fun doAddProducts(
    category: Category,
    stack: ArrayDeque<Category>,
    productsToAdd: MutableList<Product>,
    addedProducts: HashSet<Long>
) {
    category.subcategories.forEach { stack.addFirst(it) }
    // Products are matched by exact category id; those left with no matching category stay in
    // productsToAdd for addProducts to handle.
    val categoryProducts = productsToAdd.filter { it.categoryId == category.id }.sortedWith(catalogItemComparator)
    category.items.addAll(categoryProducts)
    productsToAdd.removeAll(categoryProducts)
    addedProducts.addAll(categoryProducts.map { it.productId })
}

/**
 * Returns the direct children of this category from the pending list, sorted, without removing
 * them from it.
 */
private fun Category.getSubCategories(categories: MutableList<Category>): List<Category> {
    // top-level categories have no parent id, so the root matches them with null
    var parentCategoryId: Long? = if (this.id == -1L) null else this.id
    var subCategories = categories.filter { it.parentCategoryId == parentCategoryId }
    return subCategories.sortedWith(catalogItemComparator)
}

/**
 * Being a getter, each read builds a new root whose title is translated at that moment.
 */
val CATALOG_ROOT: Category
    get() = Category(
        id = -1, parentCategoryId = null,
        name = DI.translate(R.string.android_products_title),
        isAvailable = true
    )

fun List<DbProductCategory>.createEmptyCatalog(): Category {
    val root = CATALOG_ROOT.copy()
    // Each category gets its own new empty item list through the default argument of toCategory.
    val categories = map { it.toCategory() }.toMutableList()

    return root.apply {
        addSubCategories(categories)
        sortItems()
    }
}

/**
 * Children are moved out of the pending list as they are attached, so each category is placed
 * once; a category whose parent chain never reaches a top-level category is left out of the tree.
 */
private fun Category.addSubCategories(categories: MutableList<Category>) {
    // Stops the recursion early once every category has been placed.
    if (categories.isEmpty()) return
    val subCategories = this.getSubCategories(categories)
    items.addAll(subCategories)
    categories.removeAll(subCategories)
    this.subcategories.forEach { it.addSubCategories(categories) }
}

private fun Category.sortItems() {
    items.sortWith(catalogItemComparator)
    subcategories.forEach { it.sortItems() }
}

fun DbProductCategory.toCategory(items: MutableList<CatalogItem> = mutableListOf()): Category =
    Category(id, parentCategoryId, name, isAvailable, items)

/**
 * The id mixes product id and category id, so one product listed under two categories yields two
 * catalog items with different ids; no discount is set here.
 */
fun AvailableProduct.toProduct() = Product(
    productId = id,
    categoryId = categoryId,
    name = name,
    description = description,
    price = defaultPriceGross,
    discountedPrice = null,
    active = active,
    id = hash(id, categoryId)
)

/**
 * Keeps one Product per productId, the one with the lowest categoryId; sortedBy puts a null
 * categoryId first, so an uncategorised copy wins.
 */
fun List<Product>.filterOutDuplicates(): List<Product> =
    this.groupBy { it.productId }
        .values
        .map { it.sortedBy { it.categoryId }.first() }

/**
 * Null ids are skipped, and Long overflow wraps without an error. Example: hash(5, 3) = 6997 ×
 * (6997 × 1 + 5) + 3 = 48992997, while hash(5, null) = 7002.
 */
fun hash(vararg ids: Long?): Long {
    var result = 1L
    ids.filterNotNull().onEach { result = 6997 * result + it }
    return result
}
