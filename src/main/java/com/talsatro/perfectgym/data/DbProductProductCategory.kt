package com.talsatro.perfectgym.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Puts a product in a product category.
 */
@Entity(tableName = "product_product_category")
data class DbProductProductCategory(
    @PrimaryKey val id: Long,
    val companyId: Long,
    val productCategoryId: Long,
    val productId: Long,
    val timestamp: Long,
    val isDeleted: Boolean
)
