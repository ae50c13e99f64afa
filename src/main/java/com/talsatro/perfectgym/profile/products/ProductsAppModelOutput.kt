/*
 * Pairs a ProductsAppOutput with an RxJava Observable of AppCommand values, visible only within
 * this module.
 */
package com.talsatro.perfectgym.profile.products

import com.talsatro.perfectgym.data.AppCommand
import com.talsatro.perfectgym.data.ProductsAppOutput

import io.reactivex.Observable

internal data class ProductsAppModelOutput(
        val output: ProductsAppOutput,
        val commandS: Observable<AppCommand>
)
