/*
 * Pairs a stream of discounted price sets with a stream of busy flags.
 */
package com.talsatro.perfectgym.data

import io.reactivex.Observable

data class DiscountedPricesAppOutput(val discountedPricesS: Observable<Set<DiscountedProductPrice>>, val isBusyS: Observable<Boolean>)
