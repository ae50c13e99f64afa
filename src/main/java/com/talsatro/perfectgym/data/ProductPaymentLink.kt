/*
 * Payment link and id for a product, optionally naming an earlier payment.
 */
package com.talsatro.perfectgym.data

data class ProductPaymentLink(
        val paymentLink: String,
        val paymentId: String,
        val productId: Long,
        val previousPaymentId: String? = null
)
