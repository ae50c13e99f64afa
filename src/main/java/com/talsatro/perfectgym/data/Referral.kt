package com.talsatro.perfectgym.data

/**
 * A person the user referred, with the server's status string and the club they were invited to.
 */
data class Referral(
    val id: Long,
    val refereeFirstName: String,
    val refereeLastName: String?,
    val clubName: String,
    val status: String
)
