/*
 * Pairs a referral URL with a default message that may be null.
 */
package com.talsatro.perfectgym.data

data class GenerateReferralResponse(
        val url: String,
        val defaultMessage: String?
)
