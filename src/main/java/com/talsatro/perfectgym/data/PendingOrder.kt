/*
 * An immutable record of an ordered product with its order instant, payment status, payment id and
 * nullable error text.
 */
package com.talsatro.perfectgym.data

import org.threeten.bp.Instant

data class PendingOrder(val productId: Long,
                           val name: String,
                           val orderDate: Instant,
                           val status: PaymentStatus,
                           val paymentId: String,
                           val error: String?)
