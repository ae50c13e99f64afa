/*
 * Describes one account product, with dates kept as UTC strings, and quantity and expiry date
 * allowed to be null.
 */
package com.talsatro.perfectgym.api

import com.talsatro.perfectgym.data.ProductQuantity

data class ApiAccountProduct(
    val id: Long,
    val timestamp: Long,
    val isDeleted: Boolean,
    val quantity: ProductQuantity?,
    val purchaseDateUtc: String,
    val expireDateUtc: String?,
    val productId: Long,
    val clubId: Long)
