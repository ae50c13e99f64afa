package com.talsatro.perfectgym.data

/**
 * Unlike most data rows, this class does not implement WithStableId; active is a nullable String,
 * not a Boolean.
 */
data class DbProduct(
    val id: Long,
    val timestamp: Long,
    val isDeleted: Boolean,
    val name: String,
    val description: String?,
    val type: String,
    val active: String?,
    val defaultPriceGross: ProductPrice,
    val companyId: Long,
    val isAvailable: Boolean
)
