/*
 * Defines a Room table row for a product on an account, linked by id to a product and a club.
 */
package com.talsatro.perfectgym.data

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Quantity's columns are stored inline; dates stay strings, and only expireDateUtc may be null.
 */
@Entity(tableName = "account_product")
data class DbAccountProduct(
    @PrimaryKey val id: Long,
    val timestamp: Long,
    val isDeleted: Boolean,
    @Embedded val quantity: ProductQuantity?,
    val purchaseDateUtc: String,
    val expireDateUtc: String?,
    val productId: Long,
    val clubId: Long
)
