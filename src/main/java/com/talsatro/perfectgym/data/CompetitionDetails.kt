package com.talsatro.perfectgym.data

import com.talsatro.perfectgym.util.Optional

/**
 * A competition with its tracking services and leaderboard; the competition itself is Optional
 * like in ChallengeDetails.
 */
data class CompetitionDetails(
    val competition: Optional<Competition>,
    val trackingServices: List<TrackingService>,
    val participants: List<CompetitionParticipant>
)
