/*
 * Pairs the buy-products output with an Observable of AppCommand values that travel alongside it.
 */
package com.talsatro.perfectgym.profile.products

import com.talsatro.perfectgym.data.AppCommand
import com.talsatro.perfectgym.data.BuyProductsAppOutput
import io.reactivex.Observable

data class BuyProductsAppModelOutput(
    val output: BuyProductsAppOutput,
    val commands: Observable<AppCommand>
)
