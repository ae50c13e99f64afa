package com.talsatro.perfectgym.entitiesendpoint.responses

/** A trainer (instructor). */
data class InstructorGoApiDto(
    val id: Long,
    val timestamp: Long,
    val companyId: Long,
    val isDeleted: Boolean,
    val isActive: Boolean,
    val firstName: String,
    val lastName: String,
    val displayName: String,
    val photoUrl: String?,
    val position: String?,
    val sex: String?,
    val description: String?
)

/** Links a trainer to a club where they work. */
data class InstructorClubGoApiDto(
    val id: Long,
    val timestamp: Long,
    val instructorId: Long,
    val clubId: Long,
    val companyId: Long,
    val isDeleted: Boolean
)

/** A trainer among the member's favourites. */
data class FavouriteInstructorGoApiDto(
    val instructorId: Long,
    val isDeleted: Boolean,
    val timestamp: Long
)

/** A trainer's skill, as a category and a level. */
data class PersonalTrainingInstructorSkillGoApiDto(
    val id: Long,
    val categoryId: Long,
    val companyId: Long,
    val instructorId: Long,
    val isDeleted: Boolean,
    val levelId: Long,
    val timestamp: Long
)

/** A kind of personal training; duration is "HH:mm:ss". */
data class PersonalTrainingTypeGoApiDto(
    val id: Long,
    val productId: Long,
    val companyId: Long,
    val duration: String,
    val name: String,
    val isDeleted: Boolean,
    val timestamp: Long
)

/** A free personal training slot of a trainer; duration is "HH:mm:ss". */
data class PersonalTrainingGoApiDto(
    val clubId: Long,
    val instructorId: Long,
    val personalTrainingType: Long,
    val startDate: String,
    val duration: String
)

/** The member's personal training booking. */
data class PersonalTrainingBookingGoApiDto(
    val id: Long,
    val clubId: Long,
    val companyId: Long,
    val startDate: String,
    val instructorId: Long,
    val name: String?,
    val isCanceled: Boolean,
    val isCompleted: Boolean,
    val isDeleted: Boolean,
    val personalTrainingTypeId: Long,
    val remoteAccountId: Long,
    val endDate: String,
    val timestamp: Long
)

/** The id of a new personal training booking. */
data class BookPersonalTrainingGoApiResult(val personalTrainingBookingId: Long)

/** The id of a cancelled personal training booking. */
data class CancelPersonalTrainingGoApiResult(val personalTrainingBookingId: Long)

/** The personal training purchase page link. */
data class PersonalTrainingLinkGoApiDto(val personalTrainingsLink: String)
