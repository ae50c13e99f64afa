/*
 * Room entity for a product; @Embedded spreads the ProductPrice fields of its default gross price
 * into this table's own columns.
 */
package com.talsatro.perfectgym.data

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Unlike its sibling entities here, it does not implement WithStableId, and active is a nullable
 * string.
 */
@Entity(tableName = "product")
data class DbProduct(
    @PrimaryKey val id: Long,
    val timestamp: Long,
    val isDeleted: Boolean,
    val name: String,
    val description: String?,
    val type: String,
    val active: String?,
    @Embedded val defaultPriceGross: ProductPrice,
    val companyId: Long,
    val isAvailable: Boolean
)
