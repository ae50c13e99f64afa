package com.talsatro.perfectgym.entitiesendpoint.responses

/** One scheduled class. */
data class ClassGoApiDto(
    val id: Long,
    val timestamp: Long,
    val isDeleted: Boolean,
    val isReservationRequired: Boolean,
    val startDate: String,
    val endDate: String,
    val attendeesCount: Int,
    val attendeesLimit: Int?,
    val standbyListLimit: Int,
    val classTypeId: Long,
    val instructorId: Long?,
    val clubId: Long,
    val companyId: Long,
    val clubZone: String?,
    val isStreamingAvailable: Boolean?
)

/** The member's booking of a class, possibly on the standby list. */
data class ClassBookingGoApiDto(
    val id: Long,
    val timestamp: Long,
    val classId: Long,
    val isDeleted: Boolean,
    val isStandby: Boolean,
    val isCanceled: Boolean,
    val standbyPosition: Int?
)

/** A member booked on a class. */
data class ClassWhoIsInGoApiDto(
    val id: Long,
    val timestamp: Long,
    val isDeleted: Boolean,
    val firstName: String?,
    val lastName: String?,
    val photoUrl: String?,
    val isStandby: Boolean,
    val isCanceled: Boolean,
    val classId: Long
)

/** A class the member attended. */
data class ClassVisitGoApiDto(
    val id: Long,
    val remoteAccountId: Long,
    val className: String,
    val clubName: String,
    val companyId: Long,
    val startDate: String,
    val classTagType: String?,
    val timestamp: Long,
    val isDeleted: Boolean
)

/** The member's rating of a class visit. */
data class ClassRatingGoApiDto(
    val id: Long,
    val rating: Int?,
    val classVisitId: Long?,
    val companyId: Long?,
    val timestamp: Long,
    val isDeleted: Boolean
)

/** A type of class (such as yoga). */
data class ClassTypeGoApiDto(
    val id: Long,
    val timestamp: Long,
    val companyId: Long,
    val name: String,
    val description: String?,
    val isDeleted: Boolean,
    val photoUrl: String?,
    val isAvailableInMobileApp: Boolean?
)

/** Links a class type to a tag. */
data class ClassTypeTagGoApiDto(
    val id: Long,
    val timestamp: Long,
    val companyId: Long,
    val tagId: Long,
    val classTypeId: Long,
    val isDeleted: Boolean
)

/** The average rating of a class type, company-wide or at one club. */
data class ClassTypeRatingSummaryGoApiDto(
    val id: Long,
    val rating: Double,
    val ratingsCount: Int,
    val classTypeId: Long,
    val companyId: Long,
    val clubId: Long?,
    val timestamp: Long,
    val isDeleted: Boolean
)

/** A tag of class types (such as a category or level). */
data class TagGoApiDto(
    val id: Long,
    val timestamp: Long,
    val name: String,
    val type: String?,
    val photoUrl: String?,
    val isDeleted: Boolean
)

/** A class type among the member's favourites. */
data class FavouriteClassesTypeGoApiDto(
    val classTypeId: Long,
    val isDeleted: Boolean,
    val timestamp: Long
)

/** The booking a class booking made, and whether it is on the standby list. */
data class BookClassGoApiResult(val classBookingId: Long, val isStandBy: Boolean)

/** The streaming link of a class. */
data class GenerateStreamingLinkGoApiDto(val streamingLink: String)

/** The facility booking page link. */
data class FacilityBookingLinkGoApiDto(val facilityBookingLink: String)

/** The family booking page link. */
data class GenerateFamilyBookingGoApiDto(val familyBookingLink: String)

/** The answer to a class booking cancellation; the app reads nothing from it. */
class CancelBookingGoApiResult

/** The answer to a class rating; the app reads nothing from it. */
class RateClassGoApiResult
