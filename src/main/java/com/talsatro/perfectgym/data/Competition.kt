package com.talsatro.perfectgym.data

/**
 * A competition with the user's standing in it; type is the server's state ("Active", "Ended"),
 * dates stay raw strings, and competitionJoinId is null until the user joins.
 */
data class Competition(
    val id: Long,
    val name: String,
    val description: String?,
    val prizes: String,
    val prizePoints: Long,
    val regulations: String,
    val startDate: String,
    val endDate: String,
    val signUpDueDate: String,
    val targetActivityType: String,
    val activityValue: Int?,
    val leaderboardPosition: Int?,
    val participantsCount: Int?,
    val competitionJoinId: Long?,
    val type: String
)
