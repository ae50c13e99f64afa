package com.talsatro.perfectgym.data

/**
 * A challenge the user has joined and that is still running; the end date stays a raw string.
 */
data class ActiveChallenge(
    override val id: Long,
    override val name: String,
    val endDate: String,
    val completionPercentage: Int?,
    val leaderboardPosition: Int?,
    val participantsCount: Int
) : BaseChallenge()
