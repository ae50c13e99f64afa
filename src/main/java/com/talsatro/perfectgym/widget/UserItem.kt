/*
 * A list item wrapping a leaderboard user, whose id comes from the user's position.
 */
package com.talsatro.perfectgym.widget

internal data class UserItem(val user: LeaderboardView.LeaderboardUser)
    : Item() {

    override val id: Long = user.position.toLong()

}
