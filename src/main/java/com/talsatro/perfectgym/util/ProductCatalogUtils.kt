/*
 * Walks a tree of catalog categories with an ArrayDeque to list, find, filter, count and price its
 * products. Pushing subcategories with addFirst and taking from the front makes a depth-first
 * walk. Appending them with addAll makes it breadth-first. The query and id filters flatten
 * matching products into one new category, keyed by product id and sorted by name with the
 * injected collator.
 */
package com.talsatro.perfectgym.util

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.data.CatalogItem
import com.talsatro.perfectgym.data.DiscountedProductPrice
import com.talsatro.perfectgym.data.ProductPrice
import java.util.ArrayDeque

val CatalogItem.Category.products: List<CatalogItem.Product>
    get() = items.filterIsInstance(CatalogItem.Product::class.java)

val CatalogItem.Category.subcategories: List<CatalogItem.Category>
    get() = items.filterIsInstance(CatalogItem.Category::class.java)

/**
 * The result is sorted ascending and has no duplicates. Only subcategories marked available are
 * entered. The root is always read, and products are taken with no availability check.
 */
val CatalogItem.Category.allAvailableProductIds: List<Long>
    get() {
        val productIDs: MutableSet<Long> = mutableSetOf()
        val stack: ArrayDeque<CatalogItem.Category> = ArrayDeque()
        stack.add(this)
        while (!stack.isEmpty()) {
            val category = stack.removeFirst()
            category.addProductIds(stack, productIDs)
        }
        return productIDs.toList().sorted()
    }

private fun CatalogItem.Category.addProductIds(stack: ArrayDeque<CatalogItem.Category>, productIDs: MutableSet<Long>) {
    subcategories.forEach { subcategory ->
        if (subcategory.isAvailable) {
            stack.addFirst(subcategory)
        }
    }

    val productIds = products.map { product -> product.productId }
    productIDs.addAll(productIds)
}

/**
 * Breadth-first, so the match nearest the root wins. The root itself is checked too, and null
 * means no category in the tree has the id.
 */
fun CatalogItem.Category.findCategoryInTree(id: Long): CatalogItem.Category? {
    val stack: ArrayDeque<CatalogItem.Category> = ArrayDeque()

    stack.add(this)

    while (stack.isNotEmpty()) {
        val category = stack.removeFirst()
        if (category.id == id) return category
        stack.addAll(category.subcategories)
    }
    return null
}

/**
 * A blank query returns this same instance. Otherwise the result holds only matching products,
 * with no subcategories.
 */
fun CatalogItem.Category.filterByQuery(query: String): CatalogItem.Category {
    if (query.isNotBlank()) {
        val collator = DI.provideCollator()
        return CatalogItem.Category(
            id,
            null,
            name,
            true,
            doFilterByQuery(query).values.toMutableList()
                .sortedWith(compareBy(collator) { item -> item.name })
                .toMutableList())
    } else {
        return this
    }
}

/**
 * Null when the id is absent. Otherwise it is a flat category with at most one product, since
 * matches are keyed by product id.
 */
fun CatalogItem.Category.filterById(id: Optional<Long>): CatalogItem.Category? {
    if (id.isNull()) return null
    val productId = id.value!!
    val collator = DI.provideCollator()
    return CatalogItem.Category(
        this.id,
        null,
        name,
        true,
        doFilterById(productId).values.toMutableList()
            .sortedWith(compareBy(collator) { item -> item.name })
            .toMutableList())
}

/**
 * Also breadth-first: a product in a shallower category is found before one deeper down. Null is
 * returned once the queue runs dry.
 */
fun CatalogItem.Category.findProduct(id: Long): CatalogItem.Product? {
    val stack: ArrayDeque<CatalogItem.Category> = ArrayDeque()

    stack.addFirst(this)

    while (true) {
        if (stack.isEmpty()) return null
        val category = stack.removeFirst()
        val productById = category.products.firstOrNull { product -> product.productId == id }
        if (productById != null) return productById
        stack.addAll(category.subcategories)
    }
}

/**
 * When one product id occurs in several categories, the one visited last overwrites earlier map
 * entries.
 */
private fun CatalogItem.Category.doFilterByQuery(filterQuery: String): Map<Long, CatalogItem> {
    val filteredProductsMap: MutableMap<Long, CatalogItem> = mutableMapOf()
    val stack: ArrayDeque<CatalogItem.Category> = ArrayDeque()
    stack.addFirst(this)

    while (stack.isNotEmpty()) {
        val category = stack.removeFirst()
        category.subcategories
                .forEach { subcategory ->
                    stack.addFirst(subcategory)
                }

        val filteredProducts = category.products.filterByQuery(filterQuery)
        filteredProductsMap.putAll(filteredProducts.associateBy { product -> product.productId })
    }
    return filteredProductsMap
}

private fun CatalogItem.Category.doFilterById(productId: Long): Map<Long, CatalogItem> {
    val filteredProductsMap: MutableMap<Long, CatalogItem> = mutableMapOf()
    val stack: ArrayDeque<CatalogItem.Category> = ArrayDeque()
    stack.addFirst(this)

    while (stack.isNotEmpty()) {
        val category = stack.removeFirst()
        category.subcategories
                .forEach { subcategory ->
                    stack.addFirst(subcategory)
                }

        val filteredProducts = category.products.filterById(productId)
        filteredProductsMap.putAll(filteredProducts.associateBy { product -> product.productId })
    }
    return filteredProductsMap
}

/**
 * An empty price collection skips the walk and leaves every discountedPrice as it was. Otherwise
 * each product reached gets a price, or null if none matches its id. When prices repeat an id, the
 * last one wins.
 */
fun CatalogItem.Category.addPrices(prices: Collection<DiscountedProductPrice>): CatalogItem.Category {
    val copy = copy()
    if (prices.isNotEmpty()) {
        val pricesMap: MutableMap<Long, DiscountedProductPrice> = HashMap(prices.size)
        prices.forEach { price ->
            pricesMap[price.productId] = price
        }
        val stack: ArrayDeque<CatalogItem.Category> = ArrayDeque()
        stack.addFirst(copy)

        while (stack.isNotEmpty()) {
            stack.doAddPrices(pricesMap)
        }
    }
    return copy
}

private fun ArrayDeque<CatalogItem.Category>.doAddPrices(pricesMap: MutableMap<Long, DiscountedProductPrice>) {
    val category = removeFirst()
    category.subcategories
            .forEach { subcategory ->
                addFirst(subcategory)
            }

    category.products.forEach { product ->
        product.discountedPrice = pricesMap[product.productId].toProductPrice(product)
    }
}

/**
 * Swaps commas for dots before parsing, so "12,50" gives 12.5. Text that is still not a number
 * makes toFloat throw NumberFormatException.
 */
val ProductPrice.floatValue: Float
    get() = value.replace(COMMA, DOT).toFloat()

private fun DiscountedProductPrice?.toProductPrice(product: CatalogItem.Product): ProductPrice? {
    if (this == null) return null
    // Formats gross to two decimals with the locale's separator, so 12.5 becomes "12.50" or
    // "12,50". The currency comes from the product's regular price.
    val discountedPrice = DI.provideLocale().let { locale -> NUMBER_TWO_DECIMAL.format(locale, gross) }
    val currencyIso = product.price.currencyIso
    return ProductPrice(discountedPrice, currencyIso)
}

/**
 * A case-insensitive substring match on the name joined directly to the description, so a query
 * can span both. Name "Yoga" with description "Mat" gives "yogamat", which contains "gamat".
 */
private fun List<CatalogItem.Product>.filterByQuery(filterQuery: String): List<CatalogItem.Product> = if (filterQuery.isNotBlank()) {
    filter { product ->
        filterQuery.toLowerCase(DI.provideLocale())
                .run {
                    product.name
                            .toLowerCase(DI.provideLocale())
                            .plus(product.description?.toLowerCase(DI.provideLocale()) ?: "")
                            .contains(this)
                }
    }
} else this

private fun List<CatalogItem.Product>.filterById(productId: Long): List<CatalogItem.Product> = filter { product ->
    product.productId == productId
}

/**
 * Counts products at every level, including unavailable categories, and a product listed in two
 * categories counts twice.
 */
val CatalogItem.Category.productsCount: Int
    get() = with(ArrayDeque<CatalogItem.Category>()) {
        var count = 0
        addFirst(this@productsCount)
        while (isNotEmpty()) {
            val nextCategory = removeFirst()
            nextCategory.subcategories.forEach { subcategory -> addFirst(subcategory) }
            count += nextCategory.products.size
        }
        return count
    }

private const val DOT = "."
private const val COMMA = ","
private const val NUMBER_TWO_DECIMAL = "%.2f"
