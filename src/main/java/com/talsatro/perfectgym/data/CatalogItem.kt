/*
 * Models a catalog as a tree with two node kinds, categories and products, each exposing id and
 * name through WithStableId and WithName. The sealed base keeps a when over them exhaustive.
 */
package com.talsatro.perfectgym.data

import com.talsatro.perfectgym.util.WithStableId

sealed class CatalogItem : WithStableId, WithName {

    /**
     * items gets a new empty list for each instance, and it can hold nested categories as well as
     * products.
     */
    data class Category(
            override val id: Long,
            val parentCategoryId: Long?,
            override val name: String,
            val isAvailable: Boolean,
            val items: MutableList<CatalogItem> = mutableListOf()
    ) : CatalogItem()

    data class Product(
            override val id: Long,
            val productId: Long,
            val categoryId: Long?,
            override val name: String,
            val description: String?,
            val price: ProductPrice,
            var discountedPrice: ProductPrice? = null,
            val active: String? = null
    ) : CatalogItem()

}
