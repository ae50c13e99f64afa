/*
 * Builds the request parameters for a product payment link from a purchase event paired with a
 * club. The club's id becomes clubId, and the event's product id and quantity become the products
 * map.
 */
package com.talsatro.perfectgym.profile.products

import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.DbClub
import com.talsatro.perfectgym.entitiesendpoint.requests.GenerateProductsPaymentLinkParams

import io.reactivex.functions.Function

internal object GenerateProductsPaymentLinkMapper :
    Function<Pair<AppEvent.User.Products.BuyProduct, DbClub>, GenerateProductsPaymentLinkParams> {

    override fun apply(pair: Pair<AppEvent.User.Products.BuyProduct, DbClub>): GenerateProductsPaymentLinkParams {
        val product = pair.first
        val club = pair.second
        // The product id is turned into a string key, so productId 42 with quantity 2 gives
        // products = {"42" to 2}. Every request gets the same constant callback URL, whatever the
        // club or product.
        return GenerateProductsPaymentLinkParams(
            clubId = club.id,
            callbackUrl = "pgg-69a33771-448b-42b7-b336-d261b0ffdf35://payment.finished/product",
            products = product.toApiParams()
        )
    }

    /**
     * A purchase event always carries exactly one product, so the map has one entry.
     */
    private fun AppEvent.User.Products.BuyProduct.toApiParams(): Map<String, Int> =
        mapOf(
            productId.toString() to quantity
        )

}
