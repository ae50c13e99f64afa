package com.talsatro.perfectgym.data

/**
 * Both completionPercentage and leaderboardPosition are nullable, so either may be absent for a
 * challenge.
 */
data class PastChallenge(
        override val id: Long,
        override val name: String,
        val completionPercentage: Int?,
        val leaderboardPosition: Int?
) : BaseChallenge() {
    /**
     * Completed at 100 percent, as for a participant's didComplete.
     */
    val isCompleted: Boolean
        get() = completionPercentage ?: 0 >= 100
}
