package com.talsatro.perfectgym.data

/**
 * The user's privacy choices, with the server's field names, as read from and sent to the API.
 */
data class AccountPrivacySettings(
    val showUserClassBookings: Boolean,
    val showUserOnPerfectScoreLeaderboard: Boolean,
    val showUserOnClubGamesLeaderboards: Boolean
)
