/*
 * Stored through the SaveSelectedClubsFilter command and picked through the ChooseClubsFilter
 * event.
 */
package com.talsatro.perfectgym.data

/**
 * Which clubs the club list shows: all, the user's favourites, or those of the user's memberships.
 */
enum class ClubsFilterType {
    ALL_CLUBS,
    FAVOURITES,
    MY_MEMBERSHIP
}
