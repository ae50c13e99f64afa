package com.talsatro.perfectgym.data

import org.threeten.bp.Instant

/**
 * Has no stable id; paymentId identifies the order, and error may be null.
 */
data class DbPendingOrder(
    val paymentId: String,
    val productId: Long,
    val status: PaymentStatus,
    val orderDate: Instant,
    val companyId: Long,
    val error: String?
)
