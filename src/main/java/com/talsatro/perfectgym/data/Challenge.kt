/*
 * Holds one challenge as an immutable value: fixed details, with dates kept as strings, plus
 * nullable progress fields such as activityValue, completionPercentage and leaderboardPosition. As
 * a data class, its equality and copy cover every field.
 */
package com.talsatro.perfectgym.data

data class Challenge(
    val id: Long,
    val name: String,
    val description: String?,
    val prizes: String,
    val prizePoints: Long,
    val regulations: String,
    val startDate: String,
    val endDate: String,
    val targetActivityType: String,
    val targetActivityValue: Int,
    val targetActivityDailyLimitValue: Int?,
    val durationInDays: Int,
    val activityValue: Int?,
    val completionPercentage: Int?,
    val completedInDays: Int?,
    val leaderboardPosition: Int?,
    val participantsCount: Int?,
    val participantsLimit: Int?,
    val challengeJoinId: Long?,
    val joinedTrackingServiceIconUrl: String?,
    val type: String
)
