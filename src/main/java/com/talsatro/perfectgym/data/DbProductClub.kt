package com.talsatro.perfectgym.data

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A product's gross price in one club.
 */
@Entity(tableName = "product_club")
data class DbProductClub(
    @PrimaryKey val id: Long,
    val timestamp: Long,
    val isDeleted: Boolean,
    @Embedded val priceGross: ProductPrice,
    val productId: Long,
    val clubId: Long,
    val companyId: Long
)
