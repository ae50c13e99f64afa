/*
 * Holds the gross, net and vat amounts for one product in one club.
 */
package com.talsatro.perfectgym.data

data class DiscountedProductPrice(
    val productId: Long,
    val clubId: Long,
    val gross: Double,
    val net: Double,
    val vat: Double
)
