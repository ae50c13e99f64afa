/*
 * Pairs a payment link URL with its payment identifier, both required strings.
 */
package com.talsatro.perfectgym.data

data class GeneratePaymentLinkResponse(
    val url: String,
    val paymentId: String
)
