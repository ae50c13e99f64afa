/*
 * Room table row for an order awaiting payment, keyed by its paymentId string.
 */
package com.talsatro.perfectgym.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import org.threeten.bp.Instant

/**
 * orderDate is a threetenbp Instant, so Room needs a type converter to store it.
 */
@Entity(tableName = "pending_order")
data class DbPendingOrder(
    @PrimaryKey val paymentId: String,
    val productId: Long,
    val status: PaymentStatus,
    val orderDate: Instant,
    val companyId: Long,
    val error: String?
)
