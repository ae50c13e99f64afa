package com.talsatro.perfectgym.data

/**
 * The id defaults to 1, so a single row holds the points total.
 */
data class DbPerfectScore(
    val id: Long = 1,
    val points: Int
)
