package com.talsatro.perfectgym.data

/**
 * Everything the club details screens show about one club; club is null when it is not stored.
 */
data class ClubDetails(
    val club: DbClub?,
    val isFavourite: Boolean,
    val classesTags: List<DbClassesTag>,
    val trainers: List<DbTrainer>,
    val photosUrls: List<String>,
    val urls: List<DbUrl>,
    val equipment: List<DbEquipment>,
    val contacts: List<DbContact>,
    val openingHours: List<DbOpeningHours>,
    val openingHoursExceptions: List<DbOpeningHoursExceptions>,
    val limit: DbClubLimit?
)
