/*
 * Holds the single identifier returned when a challenge is joined.
 */
package com.talsatro.perfectgym.data

data class JoinChallengeResponse(val challengeJoinId: Long)
