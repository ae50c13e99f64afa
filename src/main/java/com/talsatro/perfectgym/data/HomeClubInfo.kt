/*
 * Home club snapshot: the people count and club limit are nullable, and today's and tomorrow's
 * opening hours are lists of strings.
 */
package com.talsatro.perfectgym.data

data class HomeClubInfo(
    val id: Long,
    val name: String,
    val peopleInTheClub: Int?,
    val isOpenNow: Boolean,
    val isAfterOpeningHours: Boolean,
    val openingHoursToday: List<String>,
    val openingHoursTomorrow: List<String>,
    val clubLimit: Int?
)
