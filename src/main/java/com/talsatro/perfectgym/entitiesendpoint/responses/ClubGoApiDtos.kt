package com.talsatro.perfectgym.entitiesendpoint.responses

/** A club; coordinates and address may be missing. */
data class ClubGoApiDto(
    val id: Long,
    val timestamp: Long,
    val companyId: Long,
    val name: String,
    val latitude: Double?,
    val longitude: Double?,
    val address: ClubAddressGoApiDto?,
    val isHidden: Boolean,
    val isDeleted: Boolean,
    val description: String?
)

/** A club's postal address. */
data class ClubAddressGoApiDto(
    val country: String?,
    val city: String,
    val postalCode: String?,
    val line1: String,
    val line2: String?
)

/** A club's opening hours for one day of the week or holiday. */
data class ClubOpeningHoursGoApiDto(
    val id: Long,
    val timestamp: Long,
    val isDeleted: Boolean,
    val clubId: Long,
    val companyId: Long,
    val dayOfWeekOrHoliday: String,
    val isClosed: Boolean,
    val openTwentyFourSeven: Boolean?,
    val openFrom: String?,
    val openUntil: String?
)

/** Opening hours that differ from the usual ones for a date range. */
data class ClubOpeningHoursExceptionGoApiDto(
    val id: Long,
    val timestamp: Long,
    val isDeleted: Boolean,
    val clubId: Long,
    val companyId: Long,
    val dateFrom: String,
    val dateUntil: String,
    val isClosed: Boolean,
    val openFrom: String?,
    val openUntil: String?
)

/** A link of a club (web site, social media); mediaType says which. */
data class ClubUrlGoApiDto(
    val id: Long,
    val timestamp: Long,
    val isDeleted: Boolean,
    val clubId: Long,
    val companyId: Long,
    val mediaType: MediaType,
    val url: String
) {
    /** The kind of link as the API names it, such as "Facebook" or "WebSite". */
    data class MediaType(val value: String)
}

/** A piece of equipment in a club and how many there are. */
data class ClubEquipmentGoApiDto(
    val id: Long,
    val timestamp: Long,
    val isDeleted: Boolean,
    val clubId: Long,
    val companyId: Long,
    val name: String,
    val quantity: Int
)

/** A contact person of a club. */
data class ClubContactGoApiDto(
    val id: Long,
    val timestamp: Long,
    val isDeleted: Boolean,
    val clubId: Long,
    val companyId: Long,
    val name: String,
    val email: String?,
    val phoneNumber: String?
)

/** A photo of a club. */
data class ClubPhotoGoApiDto(
    val id: Long,
    val timestamp: Long,
    val isDeleted: Boolean,
    val clubId: Long,
    val companyId: Long,
    val photoUrl: String
)

/** How many people a club admits at once. */
data class ClubLimitGoApiDto(
    val id: Long,
    val clubId: Long,
    val companyId: Long,
    val limit: Int,
    val timestamp: Long,
    val isDeleted: Boolean
)

/** How many people are in a club now. */
data class ClubWhoIsInCountGoApiDto(val clubId: Long, val count: Int)

/** A club among the member's favourites. */
data class FavouriteClubGoApiDto(
    val clubId: Long,
    val isDeleted: Boolean,
    val timestamp: Long
)
