/*
 * Carries a leaderboard's name, its description and three podium places, any of which may be
 * empty.
 */
package com.talsatro.perfectgym.widget

data class PodiumItem(
    val leaderboardName: String?,
    val leaderboardDescription: String?,
    val podium: Triple<LeaderboardView.LeaderboardUser?, LeaderboardView.LeaderboardUser?, LeaderboardView.LeaderboardUser?>
) : Item() {
    override val id: Long = -1
}
