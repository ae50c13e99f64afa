/*
 * Bundles Observable streams of bought products, busy state, database changes, catalog categories
 * and product ids to show.
 */
package com.talsatro.perfectgym.data

import io.reactivex.Observable

data class ProductsAppOutput(
        val boughtProductsS: Observable<List<BoughtProduct>>,
        val isBusyS: Observable<Boolean>,
        val dbChangeS: Observable<Unit>,
        val catalogS: Observable<CatalogItem.Category>,
        val productToShowS: Observable<Long>
)
