/*
 * Maps every buy-product event to true; the event's product id and quantity are not read.
 */
package com.talsatro.perfectgym.profile.products

import com.talsatro.perfectgym.data.AppEvent

import io.reactivex.functions.Function

internal object RefreshStartedOnBuy : Function<AppEvent.User.Products.BuyProduct, Boolean> {

    override fun apply(it: AppEvent.User.Products.BuyProduct) = true

}
