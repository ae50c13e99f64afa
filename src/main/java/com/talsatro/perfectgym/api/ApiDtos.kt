package com.talsatro.perfectgym.api

import com.talsatro.perfectgym.data.ProductPrice

/** A club challenge as the API sends it. */
data class ApiChallenge(
    val id: Long,
    val timestamp: Long,
    val isDeleted: Boolean,
    val name: String,
    val description: String?,
    val iconUrl: String?,
    val startDate: String,
    val endDate: String,
    val signUpDueDateUtc: String,
    val targetActivityType: String,
    val targetActivityValue: Int,
    val targetActivityDailyLimitValue: Int?,
    val durationInDays: Int,
    val regulations: String,
    val prizes: String,
    val prizePoints: Long,
    val companyId: Long,
    val participantsLimit: Int?
)

/** A tracking service that counts for a challenge. */
data class ApiChallengeTrackingService(
    val id: Long,
    val timestamp: Long,
    val challengeId: Long,
    val trackingServiceId: Long,
    val isDeleted: Boolean
)

/** The member's join of a challenge. */
data class ApiChallengeJoin(
    val id: Long,
    val timestamp: Long,
    val isDeleted: Boolean,
    val isCanceled: Boolean,
    val challengeId: Long,
    val joinDate: String,
    val endDate: String?,
    val trackingServiceId: Long
)

/** The member's progress in a challenge; completionPercentage is a fraction of 100. */
data class ApiChallengeProgress(
    val id: Long,
    val timestamp: Long,
    val isDeleted: Boolean,
    val challengeId: Long,
    val activityValue: Int,
    val completionPercentage: Double,
    val completedInDays: Int?
)

/** One participant on a challenge leaderboard. */
data class ApiChallengeParticipant(
    val id: Long,
    val timestamp: Long,
    val isDeleted: Boolean,
    val challengeId: Long,
    val accountId: Long,
    val firstName: String?,
    val lastName: String?,
    val photoUrl: String?,
    val position: Int,
    val completedInDays: Int?,
    val completionPercentage: Double?
)

/** How many members take part in a challenge. */
data class ApiChallengeAttendance(
    val id: Long,
    val timestamp: Long,
    val isDeleted: Boolean,
    val challengeId: Long,
    val participantsCount: Int
)

/** A club competition as the API sends it. */
data class ApiCompetition(
    val id: Long,
    val timestamp: Long,
    val isDeleted: Boolean,
    val name: String,
    val description: String?,
    val iconUrl: String?,
    val startDate: String,
    val endDate: String,
    val signUpDueDate: String,
    val targetActivityType: String,
    val targetDescription: String?,
    val regulations: String,
    val prizes: String,
    val prizePoints: Long,
    val participantsLimit: Int?,
    val companyId: Long
)

/** A tracking service that counts for a competition. */
data class ApiCompetitionTrackingService(
    val id: Long,
    val timestamp: Long,
    val competitionId: Long,
    val trackingServiceId: Long,
    val isDeleted: Boolean
)

/** The member's progress in a competition. */
data class ApiCompetitionProgress(
    val id: Long,
    val timestamp: Long,
    val isDeleted: Boolean,
    val competitionId: Long,
    val activityValue: Int
)

/** The member's join of a competition. */
data class ApiCompetitionJoin(
    val id: Long,
    val timestamp: Long,
    val isDeleted: Boolean,
    val isCanceled: Boolean,
    val competitionId: Long,
    val joinDate: String,
    val endDate: String?,
    val trackingServiceId: Long
)

/** One participant on a competition leaderboard. */
data class ApiCompetitionParticipant(
    val id: Long,
    val timestamp: Long,
    val isDeleted: Boolean,
    val competitionId: Long,
    val accountId: Long,
    val firstName: String?,
    val lastName: String?,
    val photoUrl: String?,
    val position: Int,
    val activityValue: Int
)

/** How many members take part in a competition. */
data class ApiCompetitionAttendance(
    val id: Long,
    val timestamp: Long,
    val isDeleted: Boolean,
    val competitionId: Long,
    val participantsCount: Int
)

/** A product on sale, with its default gross price. */
data class ApiProduct(
    val id: Long,
    val timestamp: Long,
    val isDeleted: Boolean,
    val name: String,
    val description: String?,
    val type: String,
    val active: String?,
    val defaultPriceGross: ProductPrice,
    val companyId: Long,
    val isAvailable: Boolean
)

/** The price of a product at one club. */
data class ApiProductClub(
    val id: Long,
    val timestamp: Long,
    val isDeleted: Boolean,
    val priceGross: ProductPrice,
    val productId: Long,
    val clubId: Long,
    val companyId: Long
)

/** The id of the member's new challenge join. */
data class ApiJoinChallengeResponse(val challengeJoinId: Long)

/** The id of the member's new competition join. */
data class ApiJoinCompetitionResponse(val competitionJoinId: Long)
