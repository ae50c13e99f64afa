/*
 * Holds a product's initial and current quantity.
 */
package com.talsatro.perfectgym.data

data class ProductQuantity(
        val initialQuantity: Int,
        val currentQuantity: Int
) {
    /**
     * Current over initial, e.g. 3/10.
     */
    val display get() = "$currentQuantity/$initialQuantity"
}
