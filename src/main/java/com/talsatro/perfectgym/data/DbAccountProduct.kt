package com.talsatro.perfectgym.data

/**
 * Dates are kept as UTC strings; a null expireDateUtc or quantity is stored as null.
 */
data class DbAccountProduct(
    val id: Long,
    val timestamp: Long,
    val isDeleted: Boolean,
    val quantity: ProductQuantity?,
    val purchaseDateUtc: String,
    val expireDateUtc: String?,
    val productId: Long,
    val clubId: Long
)
