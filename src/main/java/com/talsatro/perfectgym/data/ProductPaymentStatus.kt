/*
 * Pairs a payment id with the status reported for it.
 */
package com.talsatro.perfectgym.data

data class ProductPaymentStatus(val paymentId: String, val paymentStatus: PaymentStatus)
