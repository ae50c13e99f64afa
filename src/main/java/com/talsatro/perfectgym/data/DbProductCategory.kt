/*
 * Room entity for a product category, which may hold a parent category id or null when it has
 * none.
 */
package com.talsatro.perfectgym.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "product_category")
data class DbProductCategory(
    @PrimaryKey val id: Long,
    val companyId: Long,
    val isAvailable: Boolean,
    val isDeleted: Boolean,
    val name: String,
    val parentCategoryId: Long?,
    val timestamp: Long
)
