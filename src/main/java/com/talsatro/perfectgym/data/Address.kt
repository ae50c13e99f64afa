package com.talsatro.perfectgym.data

/**
 * Postal address of a club; line2, country and postal code may be absent.
 */
data class Address(
    val country: String?,
    val city: String,
    val postalCode: String?,
    val line1: String,
    val line2: String?
)
