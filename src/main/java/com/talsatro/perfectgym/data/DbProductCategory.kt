package com.talsatro.perfectgym.data

/**
 * A null parentCategoryId marks a category with no parent.
 */
data class DbProductCategory(
    val id: Long,
    val companyId: Long,
    val isAvailable: Boolean,
    val isDeleted: Boolean,
    val name: String,
    val parentCategoryId: Long?,
    val timestamp: Long
)
